package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Writes a message's lines, CRLF apart, to the session's stream (a socket's, on the host). */
public final class RtspConnection {
    private final OutputStream output;

    public RtspConnection(OutputStream output) {
        this.output = output;
    }

    /** A null message (a reply with no known status) writes nothing. */
    public void send(List<?> lines) {
        if (lines == null) {
            return;
        }
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            message.append(i == 0 ? "" : RtspMessageUtil.lineSeparator).append(lines.get(i));
        }
        try {
            output.write(message.toString().getBytes(StandardCharsets.UTF_8));
            output.flush();
        } catch (IOException e) {
            Log.e("RtspClient", "Failed to send message", e);
        }
    }
}
