package unnamed;

/** Tag 26: a DESCRIBE response (headers, description); tag 27: a PLAY response (range, RTP-Info). */
public final class ResponseEvent {
    public final byte tag;
    public final boolean handled;
    public Object first;
    public Object second;

    public ResponseEvent(byte tag, boolean handled) {
        this.tag = tag;
        this.handled = handled;
    }
}
