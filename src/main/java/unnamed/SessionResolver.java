/*
 * Stores a completer on an EncoderSession, picked by tag, and returns a label naming that future
 * and the session.
 */
package unnamed;

/** Tag 0 keeps the session's release completer, tag 1 its ready completer. */
public final class SessionResolver implements Resolver {
    public final byte tag;
    public EncoderSession session;

    public SessionResolver(byte tag) {
        this.tag = tag;
    }

    @Override
    public Object attachCompleter(Completer completer) {
        if (tag == 0) {
            session.releaseCompleter = completer;
            return "ReleasedFuture " + session;
        }
        // Any tag other than 0 lands here, not only 1.
        session.readyCompleter = completer;
        return "ReadyFuture " + session;
    }
}
