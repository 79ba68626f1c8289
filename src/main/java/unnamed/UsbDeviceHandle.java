/*
 * Pairs a UsbDevice with a UsbDeviceConnection for it, so both travel as one value, as
 * UsbCaptureSession's connection does.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

/** An opened USB device. */
public final class UsbDeviceHandle {
    public final UsbDevice device;
    public final UsbDeviceConnection connection;

    public UsbDeviceHandle(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }
}
