/*
 * Holds a mutable list of SurfaceUpdateListener instances in the order they are added.
 */
package unnamed;

import java.util.ArrayList;

public final class RegistryState {
    public final ArrayList<SurfaceUpdateListener> listeners = new ArrayList<>();
}
