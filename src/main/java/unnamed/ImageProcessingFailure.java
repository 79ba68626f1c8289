/*
 * Checked exception built from a message and its underlying cause.
 */
package unnamed;

public final class ImageProcessingFailure extends Exception {
    public ImageProcessingFailure(String message, Throwable cause) {
        super(message, cause);
    }
}
