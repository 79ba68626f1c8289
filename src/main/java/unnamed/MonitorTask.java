package unnamed;

import android.hardware.usb.UsbDevice;

/** Tag 1: a detached device closes the HID session that watches it. */
public final class MonitorTask implements Runnable {
    public final byte tag;
    public HidButtonMonitor monitor;
    public UsbDevice device;

    public MonitorTask(byte tag) {
        this.tag = tag;
    }

    @Override
    public void run() {
        HidSession session = monitor.currentSession;
        if (session != null && ObjectUtils.areEqual(session.deviceName, device.getDeviceName())) {
            monitor.closeSession();
        }
    }
}
