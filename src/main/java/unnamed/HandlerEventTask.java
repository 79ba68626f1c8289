package unnamed;

/** Tags 0 (a probed device) and 3 (a USB event): the device list changed. */
public final class HandlerEventTask implements Runnable {
    public final byte tag;
    public MediaEngineHandler handler;

    public HandlerEventTask(byte tag) {
        this.tag = tag;
    }

    @Override
    public void run() {
        handler.deviceListener.onDevicesChanged(handler.deviceList());
    }
}
