/*
 * Holds ProcessingState objects without duplicates, iterated in insertion order.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class TrackerHolder {
    public final Set<ProcessingState> activeStates = new LinkedHashSet<>();
}
