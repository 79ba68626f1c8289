/*
 * A capture failure; errorCode carries the start call's return code when set.
 */
package unnamed;

public final class CaptureException extends Exception {
    public int errorCode;

    public CaptureException(String message) {
        super(message);
    }

    public CaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
