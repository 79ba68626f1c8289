/*
 * An encoder failure, carrying its message and the underlying cause.
 */
package unnamed;

public final class EncodeException extends Exception {
    public EncodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
