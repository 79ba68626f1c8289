package unnamed;

/** The headers every message of the session carries: CSeq, User-Agent and Session when set. */
public final class RtspRequestBuilder {
    public final HeadersBuilder headers = new HeadersBuilder((byte) 20);

    public RtspRequestBuilder(String userAgent, int cseq, String sessionId) {
        headers.put("CSeq", String.valueOf(cseq));
        headers.put("User-Agent", userAgent);
        if (sessionId != null) {
            headers.put("Session", sessionId);
        }
    }

    public RtspHeaders build() {
        RtspHeaders result = new RtspHeaders();
        result.values = headers.build();
        return result;
    }
}
