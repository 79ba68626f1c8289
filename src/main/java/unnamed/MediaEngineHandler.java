/*
 * Creates a native engine handle and passes it to every native capture call. USB attach and detach
 * broadcasts and framework device removals become DispatchTask jobs on one single-thread executor.
 * refreshDevices rebuilds the shared device map, which deviceList copies out under the map's own
 * lock. startDirectCapture opens a USB connection and hands its file descriptor to the native
 * engine. The connection is then kept in usbSessions until stopCaptureDevice closes it. HID and
 * capture callbacks, which can arrive on other threads, are reposted to the main handler before
 * the listener sees them.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.taiyodayo.mai_mediaengine.MaiMediaEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The capture side of the engine: its devices, active captures and USB sessions. Its jobs are
 * DispatchTask 0 and 18 to 21 and DispatchTask2 3 to 5; events reach the listener on the main
 * thread, but for a device's removal, which kind 5 tells on the engine's executor.
 */
public final class MediaEngineHandler implements HidListener {
    public final Context context;
    public final DeviceListener deviceListener;
    /**
     * The native engine's handle, passed to every native call.
     */
    public long engineHandle;
    public final Handler mainHandler;
    public final AudioManager audioManager;
    public final UsbAccess usbAccess;
    public final HidButtonMonitor hidMonitor;
    /** Runs the jobs that USB broadcasts and framework device removals start. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Guarded by synchronizing on the map itself; refreshDevices replaces its whole content at
     * once.
     */
    public final LinkedHashMap<String, CaptureDevice> devices = new LinkedHashMap<>();
    /**
     * Ids of capturing devices; stopCaptureDevice removes them.
     */
    public final Set<String> activeDeviceIds = Collections.synchronizedSet(new LinkedHashSet<>());
    /**
     * Keyed by the request's device id; holds the open connection that stopCaptureDevice must
     * close.
     */
    public final Map<String, UsbCaptureSession> usbSessions = Collections.synchronizedMap(new LinkedHashMap<>());
    public volatile String selectedDeviceId;

    public MediaEngineHandler(Context context, DeviceListener deviceListener) {
        this.context = context;
        this.deviceListener = deviceListener;
        // Created before any receiver is registered, so jobs those receivers start find the handle
        // already set.
        this.engineHandle = MaiMediaEngine.INSTANCE.nativeCreate();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.usbAccess = new UsbAccess(context);
        // The HID monitor gets its own single-thread executor, apart from executor, and this
        // handler as its listener.
        this.hidMonitor = new HidButtonMonitor(usbAccess, usbAccess.getUsbManager(), Executors.newSingleThreadExecutor(), this);
        IntentFilter usbEvents = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbEvents.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // The broadcast only packs the action and device into job 21; the work runs on
                // executor, off the main thread.
                DispatchTask task = new DispatchTask((byte) 21);
                task.first = MediaEngineHandler.this;
                task.second = intent.getAction();
                task.third = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice.class);
                executor.execute(task);
            }
        }, usbEvents, Context.RECEIVER_EXPORTED);
        audioManager.registerAudioDeviceCallback(new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                // Registered with mainHandler, so this runs on the main thread and only hands the
                // removed devices to executor as job 5.
                DispatchTask2 task = new DispatchTask2((byte) 5);
                task.target = removedDevices;
                task.argument = MediaEngineHandler.this;
                executor.execute(task);
            }
        }, mainHandler);
    }

    public static boolean isUsbType(int deviceType) {
        return deviceType == AudioDeviceInfo.TYPE_USB_DEVICE || deviceType == AudioDeviceInfo.TYPE_USB_HEADSET || deviceType == AudioDeviceInfo.TYPE_USB_ACCESSORY;
    }

    public static String deviceId(AudioDeviceInfo info) {
        // Framework devices get "oboe:" plus their framework id, e.g. id 7 becomes "oboe:7";
        // USB-only devices get "usb:" plus the USB name, so the two kinds never share an id.
        return "oboe:" + info.getId();
    }

    public static DeviceInfo buildDeviceInfo(UsbDevice device, UacInputProfile profile) {
        // Unlike the unprobed entries of refreshDevices, this takes its channel count and rates
        // from the probed profile.
        return new DeviceInfo("usb:" + device.getDeviceName(), device.getProductName(), profile.channelCount, profile.sampleRates);
    }

    /**
     * Lists the framework's input devices, then the attached USB audio devices that the framework
     * does not list (framework id -1, channel count 0 until probed), and returns their infos.
     */
    public ArrayList<DeviceInfo> refreshDevices() {
        LinkedHashMap<String, CaptureDevice> found = new LinkedHashMap<>();
        // Product names of framework-listed USB inputs, so the USB scan skips the same hardware;
        // matching is by product name alone.
        Set<String> listedProducts = new HashSet<>();
        for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
            String name = info.getProductName() == null ? "" : info.getProductName().toString();
            int channels = 0;
            // The largest reported count wins, e.g. counts [1, 2] give 2.
            for (int count : info.getChannelCounts()) {
                channels = Math.max(channels, count);
            }
            List<Integer> rates = new ArrayList<>();
            for (int rate : info.getSampleRates()) {
                rates.add(rate);
            }
            // An empty list of channel counts means any count: stereo is assumed.
            DeviceInfo deviceInfo = new DeviceInfo(deviceId(info), name, channels == 0 ? 2 : channels, rates);
            // Framework devices keep a null USB name, so startDirectCapture looks them up by
            // product name.
            found.put(deviceInfo.id, new CaptureDevice(deviceInfo, info.getType(), info.getId(), null));
            if (isUsbType(info.getType())) {
                listedProducts.add(name);
            }
        }
        for (UsbDevice device : usbAccess.getUsbManager().getDeviceList().values()) {
            if (hasAudioInput(device) && !listedProducts.contains(device.getProductName())) {
                DeviceInfo deviceInfo = new DeviceInfo("usb:" + device.getDeviceName(), device.getProductName(), 0, new ArrayList<>());
                found.put(deviceInfo.id, new CaptureDevice(deviceInfo, AudioDeviceInfo.TYPE_USB_DEVICE, -1, device.getDeviceName()));
            }
        }
        // The map is built without the lock and swapped in under it, so deviceList never sees it
        // half filled.
        synchronized (devices) {
            devices.clear();
            devices.putAll(found);
        }
        return deviceList();
    }

    private static boolean hasAudioInput(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            // Class 1 subclass 2 is a USB Audio streaming interface; any one counts, whatever its
            // direction.
            if (usbInterface.getInterfaceClass() == 1 && usbInterface.getInterfaceSubclass() == 2) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<DeviceInfo> deviceList() {
        ArrayList<DeviceInfo> list = new ArrayList<>();
        synchronized (devices) {
            for (CaptureDevice device : devices.values()) {
                list.add(device.info);
            }
        }
        return list;
    }

    /** Opens the USB device and starts direct capture on it; 0 on success, else an error code. */
    public int startDirectCapture(CaptureDevice device, CaptureRequest request) {
        UsbDevice usbDevice = device.usbDeviceName != null ? usbAccess.getUsbManager().getDeviceList().get(device.usbDeviceName) : usbAccess.findDeviceByProductName(device.info.name);
        // Errors are returned in order: -301 when no device matches, -201 without permission
        // within 15 seconds, -302 when opening fails, else the native result.
        if (usbDevice == null) {
            return -301;
        }
        if (!usbAccess.awaitPermission(usbDevice, 15000L)) {
            return -201;
        }
        UsbDeviceConnection connection = usbAccess.getUsbManager().openDevice(usbDevice);
        if (connection == null) {
            return -302;
        }
        // The channel count comes from the device info, not the request; the request's numbers are
        // narrowed to int.
        int result = MaiMediaEngine.INSTANCE.nativeStartDirectCapture(engineHandle, request.deviceId, connection.getFileDescriptor(), (int) request.sampleRate, (int) device.info.channelCount, (int) request.bufferSize);
        if (result != 0) {
            // No session will own this connection, so it is closed here.
            connection.close();
            return result;
        }
        // Stored only after the native start succeeds, under the same id stopCaptureDevice is
        // given.
        usbSessions.put(request.deviceId, new UsbCaptureSession(new UsbDeviceHandle(usbDevice, connection)));
        return 0;
    }

    public void stopCaptureDevice(String deviceId, boolean force) {
        // Native capture is stopped before the connection whose descriptor it was given is closed.
        MaiMediaEngine.INSTANCE.nativeStopCaptureForDevice(engineHandle, deviceId, force);
        activeDeviceIds.remove(deviceId);
        UsbCaptureSession session = usbSessions.remove(deviceId);
        if (session != null) {
            session.connection.connection.close();
        }
    }

    public void stopAllCapture(boolean force) {
        // Iterates a copy, because stopCaptureDevice removes ids from the set being walked.
        for (String deviceId : IterableUtils.toList(activeDeviceIds)) {
            stopCaptureDevice(deviceId, force);
        }
    }

    public void onCaptureStarted(int channels, String deviceId) {
        // The listener takes the device id first and the channel count second, the reverse of this
        // method.
        postEvent(() -> deviceListener.onCaptureStarted(deviceId, channels));
    }

    public void postEvent(Runnable event) {
        // Queues the event on the main looper and returns at once; events keep their posting
        // order.
        mainHandler.post(event);
    }

    @Override
    public void onHidSession(HidSession session, boolean opened) {
        // HID callbacks come from the monitor's and readers' threads and are reposted here.
        postEvent(() -> deviceListener.onHidSession(session, opened));
    }

    @Override
    public void onHidButton(HidSession session, HeadsetButton button, boolean pressed) {
        postEvent(() -> deviceListener.onHidButton(session, button, pressed));
    }
}
