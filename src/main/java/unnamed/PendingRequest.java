package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** A request sent and not yet answered. */
public final class PendingRequest {
    public final Uri uri;
    public final int method;
    public final RtspHeaders headers;
    public final Map<String, String> extra;

    public PendingRequest(Uri uri, int method, RtspHeaders headers, Map<String, String> extra) {
        this.uri = uri;
        this.method = method;
        this.headers = headers;
        this.extra = extra;
    }

    /** The wire form: the request line, a line a header value, an empty line and no body. */
    public List<String> toLines() {
        List<String> lines = new ArrayList<>();
        lines.add(RtspMessageUtil.methodName(method) + " " + uri + " RTSP/1.0");
        for (String name : headers.values.map.keySet()) {
            for (String value : headers.values.get(name)) {
                lines.add(String.format(Locale.US, "%s: %s", name, value));
            }
        }
        lines.add("");
        lines.add("");
        return lines;
    }
}
