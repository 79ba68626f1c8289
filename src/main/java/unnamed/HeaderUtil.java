package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HeaderUtil {
    private HeaderUtil() {
    }

    /** The base headers (or none) with the first count name-value pairs added. */
    public static Map<String, String> fromPairs(int count, Object[] pairs, Map<String, String> base) {
        Map<String, String> headers = base == null ? new LinkedHashMap<>() : new LinkedHashMap<>(base);
        for (int i = 0; i < count; i++) {
            headers.put((String) pairs[2 * i], (String) pairs[2 * i + 1]);
        }
        return headers;
    }
}
