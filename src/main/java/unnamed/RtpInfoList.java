package unnamed;

import java.util.ArrayList;

/** A list of RTP-Info entries, or of a message's lines. */
public final class RtpInfoList extends ArrayList<Object> {
    public static final RtpInfoList EMPTY = new RtpInfoList(0);

    public RtpInfoList(int capacity) {
        super(capacity);
    }
}
