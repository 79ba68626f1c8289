package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;

public final class RequestMapper {
    private RequestMapper() {
    }

    /** The route is the path without surrounding slashes, in lower case; params are copied. */
    public static DispatchRequest map(RequestSpec spec) {
        String route = spec.path.replaceAll("^/+|/+$", "").toLowerCase(Locale.ROOT);
        return new DispatchRequest(route, Collections.unmodifiableMap(new LinkedHashMap<>(spec.params)));
    }
}
