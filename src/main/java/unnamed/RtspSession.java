package unnamed;

import android.net.Uri;
import android.util.SparseArray;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An RTSP client session. state is -1 closed, 0 initialised, 1 ready, 2 playing. The server's
 * messages are handled by DispatchTask2 kind 25.
 */
public final class RtspSession {
    public Uri uri;
    public final String userAgent;
    public final RtspConnection connection;
    public final Logger logger = new Logger("RtspClient");
    public final SparseArray<PendingRequest> pendingRequests = new SparseArray<>();
    public final RtspMessage messageSender = new RtspMessage((byte) 0);
    /** SETUP's Transport header for track n, given 2n and 2n + 1. */
    public String transportFormat = "RTP/AVP/TCP;unicast;interleaved=%d-%d";
    public String sessionId;
    public int state;
    public long sessionTimeoutMs;
    public Object keepAlive;
    public RtspCredentials credentials;
    public RtspAuthInfo authHeader;
    public boolean authRetried;
    public List<Uri> tracks = new ArrayList<>();
    public int nextTrack;
    public RtspException error;

    public RtspSession(Uri uri, String userAgent, OutputStream output) {
        this.uri = uri;
        this.userAgent = userAgent;
        this.connection = new RtspConnection(output);
        this.credentials = RtspMessageUtil.parseCredentials(uri);
        messageSender.data = this;
    }

    /** Asks the server for its methods; the replies take the session on to PLAY. */
    public void start() {
        messageSender.sendRequest(messageSender.buildRequest(4, null, Collections.emptyMap(), uri));
    }

    /** Sends SETUP for the next track, or PLAY when none is left. */
    public void setupNextTrack() {
        if (nextTrack < tracks.size()) {
            String transport = String.format(transportFormat, 2 * nextTrack, 2 * nextTrack + 1);
            Uri track = tracks.get(nextTrack++);
            messageSender.sendRequest(messageSender.buildRequest(10, sessionId, Collections.singletonMap("Transport", transport), track));
        } else {
            messageSender.sendRequest(messageSender.buildRequest(6, sessionId, Collections.singletonMap("Range", "npt=0.000-"), uri));
        }
    }

    public void dispatchError(RtspException error) {
        this.error = error;
        logger.logError("Session error: " + error.getMessage(), error);
    }
}
