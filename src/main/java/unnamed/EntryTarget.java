/*
 * Holds values by key, keeping the order in which keys were first put.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EntryTarget {
    public final Map<Object, Object> values = new LinkedHashMap<>();
}
