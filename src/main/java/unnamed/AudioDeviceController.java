package unnamed;

/** The app's image-capture callback. */
public interface AudioDeviceController {
    void onCaptureSuccess(ImageProxy image);

    void onImageSaved(OutputFileResults results);

    void deliverFailure(ImageProcessingFailure failure);
}
