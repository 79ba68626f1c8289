/*
 * Checked parse error, made only through the static create factory since the constructor is
 * private.
 */
package unnamed;

public final class RtspParseException extends Exception {
    private RtspParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public static RtspParseException create(String message, Throwable cause) {
        return new RtspParseException(message, cause);
    }
}
