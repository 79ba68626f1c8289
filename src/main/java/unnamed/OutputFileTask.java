package unnamed;

/** Hands a capture result to the holder's callback (argument): tag 0 a saved file, tag 4 an image. */
public final class OutputFileTask implements Runnable {
    public final byte tag;
    public Object argument;
    public Object target;

    public OutputFileTask(byte tag) {
        this.tag = tag;
    }

    @Override
    public void run() {
        ImageCaptureCallback callback = ((ListenerHolder) argument).callback;
        if (tag == 4) {
            callback.onCaptureSuccess((ImageProxy) target);
        } else {
            callback.onImageSaved((OutputFileResults) target);
        }
    }
}
