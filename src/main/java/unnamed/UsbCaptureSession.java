package unnamed;

/** A direct USB capture in progress. */
public final class UsbCaptureSession {
    public final UsbDeviceHandle connection;

    public UsbCaptureSession(UsbDeviceHandle connection) {
        this.connection = connection;
    }
}
