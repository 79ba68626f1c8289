/*
 * Robolectric tests of HidButtonMonitor over TestUsb's shadow devices: each test attaches a
 * headset with a given report descriptor, opens a session through glue job 2, then checks the
 * parsed controls or feeds input reports through the shadow connection and reads the listener's
 * events in order. Keys read name@rid=report id:bit offset/bit size, with *n for an array's slot
 * count, as HEADSET shows: hook at bit 0, mute at 1, and volume up at 8 after six padding bits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestUsb.class)
public class HidButtonsTest {
    /** Telephony Hook Switch and Mute, 6 bits of padding, Consumer Volume Up and Down, padding. */
    static final byte[] HEADSET = {0x05, 0x0B, 0x09, 0x20, 0x09, 0x2F, 0x75, 0x01, (byte) 0x95, 0x02, (byte) 0x81, 0x02, 0x75, 0x06, (byte) 0x95, 0x01, (byte) 0x81, 0x01,
        0x05, 0x0C, 0x09, (byte) 0xE9, 0x09, (byte) 0xEA, 0x75, 0x01, (byte) 0x95, 0x02, (byte) 0x81, 0x02, 0x75, 0x06, (byte) 0x95, 0x01, (byte) 0x81, 0x01};

    /**
     * A blocking queue, so next() can wait for events that arrive later; sessions are logged as
     * "name opened" and buttons as "key pressed".
     */
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final HidButtonMonitor monitor = new HidButtonMonitor(new UsbAccess(RuntimeEnvironment.getApplication()), TestUsb.manager(), Executors.newSingleThreadExecutor(), new HidListener() {
        public void onHidSession(HidSession session, boolean opened) {
            events.add(session.displayName + " " + opened);
        }

        public void onHidButton(HidSession session, HeadsetButton button, boolean pressed) {
            events.add(button + " " + pressed);
        }
    });
    private int devices;

    /**
     * Each call gives the device a fresh path, the first being /dev/bus/usb/002/001, so devices
     * attached within one test have different names.
     */
    private UsbDevice headset(byte[] descriptor, boolean permission) {
        TestUsb.DESCRIPTORS.put(0x2200, descriptor);
        return TestUsb.attach("/dev/bus/usb/002/00" + ++devices, "Headset", permission, TestUsb.usbInterface(3, 3, 0, new UsbEndpoint(0x81, 3, 2, 1)));
    }

    /**
     * Lists the control keys of the new session's first reader; the list is empty when no session
     * opened.
     */
    private List<String> keys(byte[] descriptor) {
        GlueJobsTest.run(2, monitor, "id", headset(descriptor, true));
        List<String> keys = new ArrayList<>();
        if (monitor.currentSession != null) {
            for (Object control : monitor.currentSession.readers.get(0).layout.controls) {
                keys.add(((HidControl) control).key);
            }
        }
        return keys;
    }

    private void report(int... bytes) throws Exception {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        ShadowUsbDeviceConnection connection = Shadow.extract(monitor.currentSession.readers.get(0).connection);
        // writeIncomingData throws IllegalStateException until the reader has started reading, so
        // the write is retried every 10 ms.
        for (int tries = 0; ; tries++) {
            try {
                connection.writeIncomingData(data);
                return;
            } catch (IllegalStateException notYetReading) {
                Thread.sleep(10);
            }
        }
    }

    private String next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void headsetButtonsReachTheListener() throws Exception {
        assertEquals(Arrays.asList("HOOK@rid=0:0/1", "MUTE@rid=0:1/1", "VOL_UP@rid=0:8/1", "VOL_DOWN@rid=0:9/1"), keys(HEADSET));
        assertEquals("Headset true", next());
        // Byte 0 = 0x01 presses hook. The next report clears that bit and sets bit 9 (byte 1,
        // 0x02), so the hook release is reported before the volume-down press.
        report(0x01, 0x00);
        report(0x00, 0x02);
        assertEquals("HOOK true", next());
        assertEquals("HOOK false", next());
        assertEquals("VOL_DOWN true", next());
    }

    @Test
    public void parserSkipsLongItemsReadsFourByteDataAndRestoresPushedGlobals() {
        byte[] descriptor = {(byte) 0xFE, 0x02, 0x10, 0x0C, 0x0C, 0x07, 0x0B, 0, 0, 0, (byte) 0x85, 0x02, (byte) 0xA4, 0x05, 0x0C, (byte) 0xB4,
            0x75, 0x01, (byte) 0x95, 0x03, (byte) 0x81, 0x01, 0x09, 0x20, 0x09, 0x2F, (byte) 0x95, 0x02, (byte) 0x81, 0x02};
        // By the expected keys, hook and mute land in report id 2 at bits 3 and 4, and the layout
        // records that report ids are in use.
        assertEquals(Arrays.asList("HOOK@rid=2:3/1", "MUTE@rid=2:4/1"), keys(descriptor));
        assertTrue(monitor.currentSession.readers.get(0).layout.usesReportIds);
    }

    @Test
    public void arrayItemsMapUsageIdsAndReadSlots() throws Exception {
        byte[] descriptor = {0x05, 0x0C, 0x19, (byte) 0xE9, 0x29, (byte) 0xEA, 0x75, 0x08, (byte) 0x95, 0x02, (byte) 0x81, 0x00};
        assertEquals(Arrays.asList("array@rid=0:0/8*2"), keys(descriptor));
        // Drops the "Headset true" event so that the next read is the button's.
        next();
        // Slot 0 holds zero and reports nothing; slot 1 holds usage 0xEA, which comes out as
        // VOL_DOWN pressed.
        report(0x00, 0xEA);
        assertEquals("VOL_DOWN true", next());
    }

    @Test
    public void sameKeyIsNotReopenedAndDetachCloses() throws Exception {
        UsbDevice device = headset(HEADSET, true);
        GlueJobsTest.run(2, monitor, "id", device);
        HidSession session = monitor.currentSession;
        // A second job 2 for the same device keeps the first session and sends no second open
        // event, as the final list shows.
        GlueJobsTest.run(2, monitor, "id", device);
        assertSame(session, monitor.currentSession);
        // MonitorTask tag 1 with the device detaches it: currentSession is cleared, the session is
        // closed and the close is reported.
        MonitorTask detach = new MonitorTask((byte) 1);
        detach.monitor = monitor;
        detach.device = device;
        detach.run();
        assertNull(monitor.currentSession);
        assertTrue(session.closed);
        assertEquals(Arrays.asList("Headset true", "Headset false"), new ArrayList<>(events));
    }

    @Test
    public void refusedPermissionOpensNothing() {
        GlueJobsTest.run(2, monitor, "id", headset(HEADSET, false));
        assertNull(monitor.currentSession);
    }
}
