/*
 * Maps integer keys to item payloads, iterated in ascending key order.
 */
package unnamed;

import java.util.Map;
import java.util.TreeMap;

public final class PayloadCache {
    public final Map<Integer, ItemPayload> entries = new TreeMap<>();
}
