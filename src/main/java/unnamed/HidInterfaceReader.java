/*
 * Turns one USB HID interface's input reports into headset button down and up events. readReports
 * blocks on a single UsbRequest, re-queuing a fresh buffer after each completion. It passes the
 * received bytes to onReport for as long as the reader runs and its session is still the monitor's
 * current one. onReport decodes the layout's controls for the report's id into a down/up state per
 * button. It feeds each state through the session's HidButtonState, so the listener hears only
 * real changes.
 */
package unnamed;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** Reads one HID interface's input reports and reports its buttons going down and up. */
public final class HidInterfaceReader {
    public HidButtonMonitor monitor;
    public UsbDeviceConnection connection;
    public UsbInterface usbInterface;
    public UsbEndpoint endpoint;
    public ReportLayout layout;
    public String sessionKey;
    /**
     * Checked only between reads, so a reader blocked in requestWait stops only once a read
     * completes or the connection throws.
     */
    public AtomicBoolean running;
    public Thread thread;

    /** Runs on the reader's own thread (WorkerTask tag 1) while its session is open. */
    public void readReports() {
        UsbRequest request = new UsbRequest();
        // If the request cannot be bound to this connection and endpoint, the reader ends without
        // reading.
        if (!request.initialize(connection, endpoint)) {
            return;
        }
        try {
            while (running.get()) {
                // Sized to the endpoint's largest packet; after completion, position() marks how
                // many bytes actually arrived.
                ByteBuffer buffer = ByteBuffer.allocate(endpoint.getMaxPacketSize());
                // requestWait returns whichever request on the connection completed; a failed
                // queue, a null or any other request ends the loop.
                if (!request.queue(buffer) || connection.requestWait() != request) {
                    break;
                }
                HidSession session = monitor.currentSession;
                // Stops a reader whose session was closed or replaced, so reports never reach a
                // newer session under an old key.
                if (session == null || session.closed || !session.key.equals(sessionKey)) {
                    break;
                }
                // Trims to the received bytes, e.g. a 64-byte buffer holding 3 bytes yields a
                // 3-byte report.
                onReport(session, Arrays.copyOf(buffer.array(), buffer.position()));
            }
        } catch (RuntimeException e) {
            // A closed connection ends the read.
        } finally {
            request.close();
        }
    }

    void onReport(HidSession session, byte[] report) {
        int reportId = 0;
        int start = 0;
        // With report IDs, the first byte names the report and its fields follow.
        if (layout.usesReportIds) {
            // With report IDs an empty report has no id byte to read, so it is ignored.
            if (report.length == 0) {
                return;
            }
            // Masking gives the id as 0 to 255; without report IDs every control is matched
            // against id 0.
            reportId = report[0] & 0xff;
            start = 1;
        }
        Map<HeadsetButton, Boolean> states = new EnumMap<>(HeadsetButton.class);
        for (Object item : layout.controls) {
            HidControl control = (HidControl) item;
            // Only controls declared for this report id are decoded; the others keep their last
            // state.
            if (control.reportId != reportId) {
                continue;
            }
            if (control instanceof ButtonControl) {
                ButtonControl button = (ButtonControl) control;
                // A button mapped by several fields counts as down when any of them is nonzero.
                states.merge(button.button, bits(report, start, button.bitOffset, button.bitSize) != 0, Boolean::logicalOr);
            } else {
                ButtonArrayControl array = (ButtonArrayControl) control;
                for (HeadsetButton button : array.buttons.values()) {
                    // Every button of the array starts as up, but putIfAbsent keeps a down already
                    // set by an earlier control.
                    states.putIfAbsent(button, false);
                }
                for (int slot = 0; slot < array.count; slot++) {
                    // Each slot holds a usage value; a value with no mapped button sets nothing.
                    HeadsetButton button = array.buttons.get(bits(report, start, array.bitOffset + slot * array.bitSize, array.bitSize));
                    if (button != null) {
                        states.put(button, true);
                    }
                }
            }
        }
        for (Map.Entry<HeadsetButton, Boolean> state : states.entrySet()) {
            // update returns true only on a change, so repeated reports of the same state fire no
            // event.
            if (session.buttonState.update(state.getKey(), state.getValue())) {
                monitor.listener.onHidButton(session, state.getKey(), state.getValue());
            }
        }
    }

    /** The little-endian field of size bits at bit offset, after the first start bytes. */
    static int bits(byte[] report, int start, int offset, int size) {
        int value = 0;
        for (int bit = 0; bit < size; bit++) {
            int index = offset + bit;
            int at = start + index / 8;
            // Bits past the end of a short report read as 0; e.g. bytes {0x01, 0x06}, start 1,
            // offset 1, size 2 reads bits 1 and 2 of 0x06 and gives 3.
            if (at < report.length && (report[at] >> (index % 8) & 1) != 0) {
                value |= 1 << bit;
            }
        }
        return value;
    }
}
