/*
 * Finds interrupt-in endpoints on a USB device's HID interfaces, runs device attachment as a task
 * on its executor, and holds the open session of per-interface readers. closeSession stops each
 * reader, releases its interface and closes its connection, then marks the session closed and
 * tells the listener. The volatile session field lets other threads see the latest session, while
 * closing is synchronized.
 */
package unnamed;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.concurrent.ExecutorService;

/** Watches the selected USB headset's HID interfaces for its buttons (DispatchTask tag 2). */
public final class HidButtonMonitor {
    public final UsbAccess usbAccess;
    public final UsbManager usbManager;
    public final ExecutorService executor;
    public final HidListener listener;
    public volatile HidSession currentSession;

    public HidButtonMonitor(UsbAccess usbAccess, UsbManager usbManager, ExecutorService executor, HidListener listener) {
        this.usbAccess = usbAccess;
        this.usbManager = usbManager;
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Returns the first endpoint that is both interrupt type and directed into the host, or null
     * when the interface has none; bulk or outgoing endpoints are skipped.
     */
    public static UsbEndpoint findInterruptEndpoint(UsbInterface usbInterface) {
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT && endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                return endpoint;
            }
        }
        return null;
    }

    /** Runs the attach job on the executor; a null device closes the session. */
    public void attachDevice(UsbDevice device) {
        // The task carries this monitor and the device, which may be null when the session is to
        // be closed.
        DispatchTask task = new DispatchTask((byte) 2);
        task.first = this;
        task.third = device;
        executor.execute(task);
    }

    public void onSessionOpened(HidSession session, boolean opened) {
        listener.onHidSession(session, opened);
    }

    public synchronized void closeSession() {
        HidSession session = currentSession;
        // A second close finds no session and returns at once.
        if (session == null) {
            return;
        }
        for (HidInterfaceReader reader : session.readers) {
            // Clears the reader's running flag and interrupts its thread before its connection is
            // taken away.
            reader.running.set(false);
            if (reader.thread != null) {
                reader.thread.interrupt();
            }
            try {
                // A failure to release is ignored, so the connection is still closed and the
                // remaining readers are still handled.
                reader.connection.releaseInterface(reader.usbInterface);
            } catch (Exception ignored) {
            }
            reader.connection.close();
        }
        session.closed = true;
        // Cleared before the listener is told, so an attach started from that callback finds no
        // old session.
        currentSession = null;
        listener.onHidSession(session, false);
    }
}
