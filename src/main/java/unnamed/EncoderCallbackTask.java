/*
 * Runs onEncodeStart on the stored callback, which must be set before the task runs.
 */
package unnamed;

/** Tag 0: encoding started. */
public final class EncoderCallbackTask implements Runnable {
    public final byte tag;
    public EncoderCallback callback;

    public EncoderCallbackTask(byte tag) {
        this.tag = tag;
    }

    @Override
    public void run() {
        callback.onEncodeStart();
    }
}
