package unnamed;

/** An input device known to the engine: oboeId is the framework id, -1 for a USB-only device. */
public final class CaptureDevice {
    public final DeviceInfo info;
    public final int deviceType;
    public final int oboeId;
    public final String usbDeviceName;

    public CaptureDevice(DeviceInfo info, int deviceType, int oboeId, String usbDeviceName) {
        this.info = info;
        this.deviceType = deviceType;
        this.oboeId = oboeId;
        this.usbDeviceName = usbDeviceName;
    }
}
