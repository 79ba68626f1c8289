package unnamed;

import java.util.Map;

/** A request as the app describes it: a path and its parameters. */
public final class RequestSpec {
    public final String path;
    public final Map<String, String> params;

    public RequestSpec(String path, Map<String, String> params) {
        this.path = path;
        this.params = params;
    }
}
