/*
 * Gathers header values under their names, keeping repeated values in arrival order, and builds a
 * HeaderMap from a copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Tag 20: collects header values by name. */
public final class HeadersBuilder {
    public final byte tag;
    private final Map<String, List<String>> map = new LinkedHashMap<>();

    public HeadersBuilder(byte tag) {
        this.tag = tag;
    }

    public HeadersBuilder put(String name, String value) {
        // A repeated name appends rather than replaces, so two values for one name become a
        // two-item list.
        map.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        return this;
    }

    public HeaderMap build() {
        // Copies each list, so puts made after build do not change a map already built.
        Map<String, List<String>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return new HeaderMap(copy);
    }
}
