package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RtspClientTest {
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private RtspSession session;
    private RtspMessageHandler handler;

    private void open(String uri) {
        session = new RtspSession(Uri.parse(uri), "ua", sent);
        handler = new RtspMessageHandler(session);
        session.start();
    }

    private String receive(String... lines) {
        sent.reset();
        GlueJobsTest.run2(25, handler, ImmutableList.copyOf(lines));
        return new String(sent.toByteArray(), StandardCharsets.UTF_8);
    }

    private String describe() {
        receive("RTSP/1.0 200 OK", "CSeq: 0", "Public: OPTIONS, DESCRIBE, SETUP, PLAY", "");
        return receive("RTSP/1.0 200 OK", "CSeq: 1", "", "v=0", "m=video 0 RTP/AVP 96", "a=control:track1");
    }

    @Test
    public void sessionGoesFromOptionsToPlay() {
        open("rtsp://host/stream");
        assertEquals("OPTIONS rtsp://host/stream RTSP/1.0\r\nCSeq: 0\r\nUser-Agent: ua\r\n\r\n", new String(sent.toByteArray(), StandardCharsets.UTF_8));
        assertEquals("DESCRIBE rtsp://host/stream RTSP/1.0\r\nCSeq: 1\r\nUser-Agent: ua\r\nAccept: application/sdp\r\n\r\n",
                receive("RTSP/1.0 200 OK", "CSeq: 0", "Public: OPTIONS, DESCRIBE, SETUP, PLAY", ""));
        assertEquals("SETUP rtsp://host/stream/track1 RTSP/1.0\r\nCSeq: 2\r\nUser-Agent: ua\r\nTransport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n\r\n",
                receive("RTSP/1.0 200 OK", "CSeq: 1", "", "v=0", "m=video 0 RTP/AVP 96", "a=control:track1"));
        assertEquals("PLAY rtsp://host/stream RTSP/1.0\r\nCSeq: 3\r\nUser-Agent: ua\r\nSession: abc\r\nRange: npt=0.000-\r\n\r\n",
                receive("RTSP/1.0 200 OK", "CSeq: 2", "Session: abc;timeout=30", "Transport: RTP/AVP/TCP;interleaved=0-1", ""));
        assertEquals(30000, session.sessionTimeoutMs);
        receive("RTSP/1.0 200 OK", "CSeq: 3", "Range: npt=1.5-", "RTP-Info: url=track1;seq=1;rtptime=0", "");
        assertEquals(1500, handler.playRange.startMs);
        assertEquals(1, handler.rtpInfo.size());
        assertEquals(2, session.state);
        assertNull(session.error);
    }

    @Test
    public void unmatchedAndRepeatedResponsesAreDropped() {
        open("rtsp://host/stream");
        assertEquals("", receive("RTSP/1.0 200 OK", "CSeq: 9", ""));
        receive("RTSP/1.0 200 OK", "CSeq: 0", "");
        assertEquals("", receive("RTSP/1.0 200 OK", "CSeq: 0", ""));
        try {
            receive("RTSP/1.0 200 OK", "Public: OPTIONS", "");
            fail();
        } catch (NullPointerException missingCSeq) {
        }
    }

    @Test
    public void redirectResendsDescribeWithNewCredentials() {
        open("rtsp://host/stream");
        receive("RTSP/1.0 200 OK", "CSeq: 0", "");
        assertTrue(receive("RTSP/1.0 302 Found", "CSeq: 1", "Location: rtsp://u:p@other/x", "").startsWith("DESCRIBE rtsp://other/x RTSP/1.0\r\nCSeq: 2"));
        assertEquals("u", session.credentials.username);
    }

    @Test
    public void unauthorizedIsRetriedOnceThenFails() {
        open("rtsp://user:pass@host/stream");
        receive("RTSP/1.0 200 OK", "CSeq: 0", "");
        String retry = receive("RTSP/1.0 401 Unauthorized", "CSeq: 1", "WWW-Authenticate: Basic realm=\"r\"", "");
        assertTrue(retry, retry.contains("CSeq: 2\r\n") && retry.contains("Authorization: Basic dXNlcjpwYXNz\r\n"));
        receive("RTSP/1.0 401 Unauthorized", "CSeq: 2", "WWW-Authenticate: Basic realm=\"r\"", "");
        assertEquals("DESCRIBE 401", session.error.getMessage());
    }

    @Test
    public void unsupportedUdpTransportIsItsOwnError() {
        open("rtsp://host/stream");
        session.transportFormat = "RTP/AVP;unicast;client_port=%d-%d";
        describe();
        receive("RTSP/1.0 461 Unsupported Transport", "CSeq: 2", "");
        assertTrue(session.error instanceof RtspUnsupportedTransportException);
    }

    @Test
    public void serverRequestGetsMethodNotAllowed() {
        open("rtsp://host/stream");
        assertEquals("RTSP/1.0 405 Method Not Allowed\r\nCSeq: 7\r\nUser-Agent: ua\r\n\r\n", receive("GET_PARAMETER rtsp://host/stream RTSP/1.0", "CSeq: 7", ""));
        assertEquals(8, session.messageSender.number);
    }
}
