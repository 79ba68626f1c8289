package unnamed;

import android.net.Uri;

import java.util.Map;

/**
 * Tag 7: a response (number: status, data: RtspHeaders, text: body). Tag 0: the session's
 * request sender (number: the next CSeq, data: the owner RtspSession).
 */
public final class RtspMessage {
    public final byte tag;
    public int number;
    public Object data;
    public String text;
    public PendingRequest lastRequest;

    public RtspMessage(byte tag) {
        this.tag = tag;
    }

    /** A request with the next CSeq, the session's headers, extra and any authorization. */
    public PendingRequest buildRequest(int method, String sessionId, Map<String, String> extra, Uri uri) {
        RtspSession session = (RtspSession) data;
        uri = RtspMessageUtil.removeUserInfo(uri);
        RtspRequestBuilder builder = new RtspRequestBuilder(session.userAgent, number++, sessionId);
        for (Map.Entry<String, String> header : extra.entrySet()) {
            builder.headers.put(RtspHeaders.canonicalName(header.getKey()), header.getValue());
        }
        if (session.credentials != null && session.authHeader != null) {
            builder.headers.put("Authorization", session.authHeader.authorization(session.credentials, uri, method));
        }
        return new PendingRequest(uri, method, builder.build(), extra);
    }

    /** Records the request as pending under its CSeq and writes it. */
    public void sendRequest(PendingRequest request) {
        RtspSession session = (RtspSession) data;
        int cseq = Integer.parseInt(request.headers.get("CSeq"));
        Checks.checkState(session.pendingRequests.get(cseq) == null);
        session.pendingRequests.put(cseq, request);
        session.connection.send(request.toLines());
        lastRequest = request;
    }

    /** Sends the last request again, with a new CSeq and the authorization now known. */
    public void resendLast() {
        Checks.checkState(lastRequest != null);
        sendRequest(buildRequest(lastRequest.method, ((RtspSession) data).sessionId, lastRequest.extra, lastRequest.uri));
    }
}
