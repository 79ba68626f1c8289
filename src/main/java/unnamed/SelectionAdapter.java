package unnamed;

import java.util.Map;
import java.util.TreeMap;

/** Binds the cached payloads to their positions. */
public final class SelectionAdapter {
    public final PayloadCache cache = new PayloadCache();
    public final Map<Integer, ItemPayload> bound = new TreeMap<>();

    public void rebind() {
        bound.putAll(cache.entries);
    }
}
