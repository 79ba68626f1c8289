/*
 * A route plus its string parameters, with the map held as given rather than copied.
 */
package unnamed;

import java.util.Map;

public final class DispatchRequest {
    public final String route;
    public final Map<String, String> params;

    public DispatchRequest(String route, Map<String, String> params) {
        this.route = route;
        this.params = params;
    }
}
