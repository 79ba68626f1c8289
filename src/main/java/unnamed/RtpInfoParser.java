package unnamed;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RtpInfoParser {
    private RtpInfoParser() {
    }

    /**
     * Each comma-separated entry becomes a map of its parameters (url, seq, rtptime), with the
     * url resolved against the session URI; an entry without url is refused.
     */
    public static ImmutableList<Map<String, String>> parse(Uri sessionUri, String header) throws RtspParseException {
        ImmutableList.Builder<Map<String, String>> list = ImmutableList.builderWithExpectedSize(4);
        for (String entry : header.split(",")) {
            Map<String, String> info = new LinkedHashMap<>();
            for (String parameter : entry.trim().split(";")) {
                String[] parts = parameter.split("=", 2);
                if (parts.length == 2) {
                    info.put(parts[0].trim(), parts[1].trim());
                }
            }
            String url = info.get("url");
            if (url == null) {
                throw RtspParseException.create("Missing url in RTP-Info: " + entry, null);
            }
            if (!url.startsWith("rtsp://")) {
                String base = sessionUri.toString();
                info.put("url", base + (base.endsWith("/") ? "" : "/") + url);
            }
            list.add(info);
        }
        return list.build();
    }
}
