/*
 * Reacts to the session's DESCRIBE, PLAY and PAUSE replies. DESCRIBE rebuilds the track list from
 * the described media and starts SETUP through RtspSession.setupNextTrack; PLAY stores the range
 * and RTP-Info and sets state 2, playing; PAUSE sets state 1, ready.
 */
package unnamed;

import android.net.Uri;

import java.util.List;

/** The session's listener side: it keeps what the server described and the play state. */
public final class RtspMessageHandler {
    public final Object session;
    public ParsedBody description;
    public RtspRange playRange;
    public List<?> rtpInfo;

    public RtspMessageHandler(RtspSession session) {
        this.session = session;
    }

    /** Sets up each described media section's track, resolved against the session URI. */
    public void onDescribeResponse(ResponseEvent event) {
        RtspSession rtspSession = (RtspSession) session;
        description = (ParsedBody) event.second;
        // Clearing the list and resetting the index makes a repeated DESCRIBE start SETUP from the
        // first track instead of appending.
        rtspSession.tracks.clear();
        rtspSession.nextTrack = 0;
        for (ParsedBody.Media media : description.media) {
            String control = media.attributes.get("control");
            String base = rtspSession.uri.toString();
            if (control == null || control.equals("*")) {
                rtspSession.tracks.add(rtspSession.uri);
            } else if (control.startsWith("rtsp://")) {
                rtspSession.tracks.add(Uri.parse(control));
            } else {
                rtspSession.tracks.add(Uri.parse(base + (base.endsWith("/") ? "" : "/") + control));
            }
        }
        rtspSession.setupNextTrack();
    }

    public void onPlayResponse(ResponseEvent event) {
        playRange = (RtspRange) event.first;
        rtpInfo = (List<?>) event.second;
        ((RtspSession) session).state = 2;
    }

    public void onPauseResponse() {
        ((RtspSession) session).state = 1;
    }
}
