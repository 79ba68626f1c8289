/*
 * Robolectric tests of MediaEngineHandler's capture commands. Devices come from inputs added to
 * the shadow AudioManager and from TestUsb devices; commands run synchronously through
 * GlueJobsTest's run and run2 with numeric tags, and answers posted to the main looper arrive only
 * when a test idles it. Answers and listener calls are kept in lists, so order and error codes are
 * checked with plain equality.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Looper;

import com.taiyodayo.mai_mediaengine.MaiMediaEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

/**
 * The TestUsb shadow is active here; setUp fills its DESCRIPTORS under 0x0200, the wValue
 * probeUacInput sends for the configuration descriptor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestUsb.class)
public class AudioCaptureTest {
    /** A USB Audio Class 1 input: streaming interface, 2 channels, 16 bits, 48 kHz, IN endpoint. */
    static final byte[] UAC_CONFIG = {9, 2, 0, 0, 1, 1, 0, 0, 0, 9, 4, 1, 1, 1, 1, 2, 0, 0, 11, 0x24, 2, 1, 2, 2, 16, 1, (byte) 0x80, (byte) 0xBB, 0, 7, 5, (byte) 0x81, 1, 0, 1, 1};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener calls as short strings, for example "started <id> 2", so one list equality checks
     * both content and order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Filled by callback; start clears it and reads only the first element.
     */
    private final List<Result> results = new ArrayList<>();
    /**
     * Casts each answer to Kotlin's Result, so a non-Result answer fails with ClassCastException.
     */
    private final ResultCallback callback = result -> results.add((Result) result);
    private MediaEngineHandler engine;
    /**
     * Incremented before use, so the first added port gets id 1 and each later one a fresh id.
     */
    private int portIds;

    /**
     * Before each test: fills the descriptor table, then builds an engine whose listener records
     * capture, device-list and removal events and ignores both HID callbacks.
     */
    @Before
    public void setUp() {
        TestUsb.DESCRIPTORS.put(0x0200, UAC_CONFIG);
        engine = new MediaEngineHandler(app, new DeviceListener() {
            public void onCaptureStarted(String id, int channels) {
                events.add("started " + id + " " + channels);
            }

            public void onCaptureStopped(String id) {
                events.add("stopped " + id);
            }

            // Records only the list size, for example "devices 1", not the entries.
            public void onDevicesChanged(List<DeviceInfo> devices) {
                events.add("devices " + devices.size());
            }

            public void onDeviceRemoved(String id) {
                events.add("removed " + id);
            }

            public void onHidSession(HidSession session, boolean opened) {
            }

            public void onHidButton(HidSession session, HeadsetButton button, boolean pressed) {
            }
        });
    }

    private AudioDeviceInfo addInput(int type) {
        return addInput(type, null);
    }

    /**
     * Builds an input AudioDeviceInfo, fills its port by reflection as a stereo 48000 Hz port with
     * a fresh id and the given name, then registers it with the shadow AudioManager.
     */
    private AudioDeviceInfo addInput(int type, String productName) {
        AudioDeviceInfo info = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
        // The builder leaves the port's arrays, name and id unset; a real port has them.
        Object port = ReflectionHelpers.getField(info, "mPort");
        ReflectionHelpers.setField(port, "mName", productName);
        ReflectionHelpers.setField(ReflectionHelpers.getField(port, "mHandle"), "mId", ++portIds);
        ReflectionHelpers.setField(port, "mChannelMasks", new int[] {AudioFormat.CHANNEL_IN_STEREO});
        ReflectionHelpers.setField(port, "mChannelIndexMasks", new int[0]);
        ReflectionHelpers.setField(port, "mSamplingRates", new int[] {48000});
        shadowOf((AudioManager) app.getSystemService(AudioManager.class)).addInputDevice(info, false);
        return info;
    }

    private CaptureRequest request(String id) {
        CaptureRequest request = new CaptureRequest();
        request.deviceId = id;
        request.sampleRate = 48000;
        request.bufferSize = 256;
        return request;
    }

    /**
     * Runs tag 0 with the engine, a request and callback, idles the main looper, and returns 0 on
     * success or the CaptureException's errorCode; any other failure type throws
     * ClassCastException here.
     */
    private int start(String id) {
        results.clear();
        GlueJobsTest.run(0, engine, request(id), callback);
        // Lets answers posted to the main looper arrive before results is read.
        shadowOf(Looper.getMainLooper()).idle();
        Throwable error = results.get(0).exceptionOrNull();
        return error == null ? 0 : ((CaptureException) error).errorCode;
    }

    @Test
    public void startCapturesAKnownDeviceAndReportsIt() {
        String id = MediaEngineHandler.deviceId(addInput(AudioDeviceInfo.TYPE_BUILTIN_MIC));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(0, start(id));
        assertTrue(engine.activeDeviceIds.contains(id));
        assertEquals(id, engine.selectedDeviceId);
        assertEquals(Arrays.asList("started " + id + " 2"), events);
    }

    @Test
    public void startErrorsComeInTheirOrder() {
        String id = MediaEngineHandler.deviceId(addInput(AudioDeviceInfo.TYPE_BUILTIN_MIC));
        assertEquals(-201, start(id));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(0, start(id));
        assertEquals(-103, start(id));
        assertEquals(-301, start("none"));
        engine.engineHandle = 0;
        assertEquals(-901, start("none"));
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(-201, start("none"));
    }

    @Test
    public void unknownIdIsFoundByOneRefresh() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        UsbDevice usb = TestUsb.attach("/dev/bus/usb/001/002", "Mic", true, TestUsb.usbInterface(1, 1, 2));
        assertEquals(0, start("usb:" + usb.getDeviceName()));
        assertEquals(1, engine.usbSessions.size());
    }

    @Test
    public void usbInputFallsBackToFrameworkOnlyWithoutUsbName() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String id = MediaEngineHandler.deviceId(addInput(AudioDeviceInfo.TYPE_USB_HEADSET));
        assertEquals(0, start(id));
        assertTrue(engine.usbSessions.isEmpty());
        engine.refreshDevices();
        engine.devices.put("gone", new CaptureDevice(new DeviceInfo("gone", "Gone", 2, null), AudioDeviceInfo.TYPE_USB_DEVICE, 4, "/dev/none"));
        assertEquals(-301, start("gone"));
    }

    @Test
    public void stopAndForceStopAnswerOnMain() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String id = MediaEngineHandler.deviceId(addInput(AudioDeviceInfo.TYPE_BUILTIN_MIC));
        start(id);
        results.clear();
        GlueJobsTest.run(18, engine, id, callback);
        // Kept before zeroing, so the native query below can use the real handle to confirm the
        // capture is gone.
        long handle = engine.engineHandle;
        engine.engineHandle = 0;
        GlueJobsTest.run(19, engine, id, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(results.get(0).exceptionOrNull());
        assertTrue(results.get(1).exceptionOrNull() instanceof IllegalStateException);
        assertFalse(MaiMediaEngine.INSTANCE.nativeIsCaptureActiveForDevice(handle, id));
    }

    @Test
    public void selectProbesUsbDeviceAndPostsList() {
        UsbDevice usb = TestUsb.attach("/dev/bus/usb/001/003", "Interface", true, TestUsb.usbInterface(1, 1, 2));
        engine.refreshDevices();
        String id = "usb:" + usb.getDeviceName();
        GlueJobsTest.run(20, engine, id, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, engine.devices.get(id).info.channelCount);
        assertEquals(Arrays.asList(48000), engine.devices.get(id).info.sampleRates);
        assertEquals(Arrays.asList("devices 1"), events);
        assertEquals(1, results.size());
    }

    @Test
    public void detachStopsCapturesOnThatDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        UsbDevice usb = TestUsb.attach("/dev/bus/usb/001/004", "Mic", true, TestUsb.usbInterface(1, 1, 2));
        String direct = "usb:" + usb.getDeviceName();
        String other = MediaEngineHandler.deviceId(addInput(AudioDeviceInfo.TYPE_BUILTIN_MIC));
        start(other);
        start(direct);
        events.clear();
        // Removed from the shadow UsbManager before tag 21 runs, so the manager no longer lists it
        // during the job.
        shadowOf(TestUsb.manager()).removeUsbDevice(usb);
        GlueJobsTest.run(21, engine, UsbManager.ACTION_USB_DEVICE_DETACHED, usb);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("stopped " + direct, "devices 1"), events);
        assertNull(engine.selectedDeviceId);
        assertEquals(Arrays.asList(other), new ArrayList<>(engine.activeDeviceIds));
    }

    @Test
    public void frameworkRemovalKeepsAttachedUsbCapture() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestUsb.attach("/dev/bus/usb/001/005", "Mic", true, TestUsb.usbInterface(1, 1, 2));
        AudioDeviceInfo usbMic = addInput(AudioDeviceInfo.TYPE_USB_DEVICE, "Mic");
        AudioDeviceInfo mic = addInput(AudioDeviceInfo.TYPE_BUILTIN_MIC);
        String direct = MediaEngineHandler.deviceId(usbMic);
        String other = MediaEngineHandler.deviceId(mic);
        start(direct);
        start(other);
        assertTrue(engine.usbSessions.containsKey(direct));
        events.clear();
        AudioDeviceInfo[] removed = {usbMic, mic};
        // Kind 5 first with both inputs, then with none; the expected events hold one removed and
        // stopped pair plus two device lists.
        GlueJobsTest.run2(5, removed, engine);
        GlueJobsTest.run2(5, new AudioDeviceInfo[0], engine);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("removed " + other, "stopped " + other, "devices 2", "devices 2"), events);
        assertEquals(Arrays.asList(direct), new ArrayList<>(engine.activeDeviceIds));
        assertTrue(engine.usbSessions.containsKey(direct));
        // Kind 3 empties activeDeviceIds, USB capture included, with no idle, so it does so before
        // run2 returns.
        GlueJobsTest.run2(3, engine, callback);
        assertTrue(engine.activeDeviceIds.isEmpty());
    }

    @Test
    public void refreshAnswersWithTheList() {
        addInput(AudioDeviceInfo.TYPE_BUILTIN_MIC);
        results.clear();
        GlueJobsTest.run2(4, engine, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((List) results.get(0).getOrNull()).size());
    }
}
