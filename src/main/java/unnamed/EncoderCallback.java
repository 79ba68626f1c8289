/*
 * Receives an encoder's start and any encoding failure.
 */
package unnamed;

public interface EncoderCallback {
    void onEncodeStart();

    void onEncodeError(EncodeException error);
}
