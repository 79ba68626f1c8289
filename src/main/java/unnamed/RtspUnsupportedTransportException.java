/*
 * RtspException subtype for a transport the client cannot use.
 */
package unnamed;

public final class RtspUnsupportedTransportException extends RtspException {
    public RtspUnsupportedTransportException(String message) {
        super(message);
    }
}
