/*
 * Receives a capture's outcome: an in-memory image, a saved file's result, or a failure.
 */
package unnamed;

/** The app's image-capture callback. */
public interface ImageCaptureCallback {
    void onCaptureSuccess(ImageProxy image);

    void onImageSaved(OutputFileResults results);

    void deliverFailure(ImageProcessingFailure failure);
}
