package unnamed;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** USB permission, descriptor probing and device look-up. */
public final class UsbAccess {
    static final String ACTION_USB_PERMISSION = "unnamed.USB_PERMISSION";

    public final Context context;
    private final UsbManager usbManager;

    public UsbAccess(Context context) {
        this.context = context;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public UsbManager getUsbManager() {
        return usbManager;
    }

    /**
     * Returns at once when permission is held; otherwise asks for it and waits up to timeoutMs for
     * the answer. The answer arrives on a thread of its own, so the main thread may be the one
     * that waits.
     */
    public boolean awaitPermission(UsbDevice device, long timeoutMs) {
        if (usbManager.hasPermission(device)) {
            return true;
        }
        CountDownLatch answered = new CountDownLatch(1);
        AtomicBoolean granted = new AtomicBoolean();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                UsbDevice answeredDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice.class);
                if (answeredDevice == null || answeredDevice.getDeviceName().equals(device.getDeviceName())) {
                    granted.set(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
                    answered.countDown();
                }
            }
        };
        HandlerThread thread = new HandlerThread("usb-permission");
        thread.start();
        context.registerReceiver(receiver, new IntentFilter(ACTION_USB_PERMISSION), null, new Handler(thread.getLooper()), Context.RECEIVER_NOT_EXPORTED);
        try {
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
            usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE));
            return answered.await(timeoutMs, TimeUnit.MILLISECONDS) && granted.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            context.unregisterReceiver(receiver);
            thread.quitSafely();
        }
    }

    /** Reads the configuration descriptor and returns its USB Audio Class input, or null. */
    public UacInputProfile probeUacInput(UsbDevice device) {
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            return null;
        }
        try {
            byte[] buffer = new byte[4096];
            // GET_DESCRIPTOR (6) of the configuration descriptor (type 2, index 0), device-to-host.
            int length = connection.controlTransfer(0x80, 6, 0x0200, 0, buffer, buffer.length, 1000);
            return parseUacInput(buffer, Math.min(length, buffer.length));
        } finally {
            connection.close();
        }
    }

    /**
     * Walks the descriptors: an Audio Streaming interface (class 1, subclass 2) with a Type I
     * format (channels, subframe bits, sample rates) and an IN endpoint is the input.
     */
    static UacInputProfile parseUacInput(byte[] data, int length) {
        boolean streaming = false;
        UacInputProfile format = null;
        for (int i = 0; i + 1 < length && data[i] > 0; i += data[i] & 0xff) {
            int type = data[i + 1] & 0xff;
            if (type == 4 && i + 6 < length) {
                streaming = data[i + 5] == 1 && data[i + 6] == 2;
                format = null;
            } else if (type == 0x24 && streaming && i + 7 < length && data[i + 2] == 2 && data[i + 3] == 1) {
                List<Integer> rates = new ArrayList<>();
                int count = data[i + 7] & 0xff;
                // A count of 0 gives a continuous range as two rates: the lowest and the highest.
                for (int r = 0; r < (count == 0 ? 2 : count) && i + 10 + 3 * r < length; r++) {
                    int at = i + 8 + 3 * r;
                    rates.add((data[at] & 0xff) | (data[at + 1] & 0xff) << 8 | (data[at + 2] & 0xff) << 16);
                }
                format = new UacInputProfile(data[i + 4] & 0xff, data[i + 6] & 0xff, rates);
            } else if (type == 5 && format != null && i + 2 < length && (data[i + 2] & 0x80) != 0) {
                return format;
            }
        }
        return null;
    }

    public UsbDevice findDeviceByProductName(String productName) {
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (ObjectUtils.areEqual(device.getProductName(), productName)) {
                return device;
            }
        }
        return null;
    }

    public void applyEntry(EntryTarget target, Map.Entry entry) {
        target.values.put(entry.getKey(), entry.getValue());
    }
}
