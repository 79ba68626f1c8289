/*
 * Tells the engine's device listener that capture stopped on the stored device id.
 */
package unnamed;

/** Tag 0: the capture on deviceId stopped. */
public final class DeviceStoppedTask implements Runnable {
    public final byte tag;
    public MediaEngineHandler handler;
    public String deviceId;

    public DeviceStoppedTask(byte tag) {
        this.tag = tag;
    }

    /**
     * handler and deviceId must both be set before the task runs.
     */
    @Override
    public void run() {
        handler.deviceListener.onCaptureStopped(deviceId);
    }
}
