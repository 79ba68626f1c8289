// Stand-in for the native capture engine (a device driver this build cannot have). It keeps the
// active captures per device id, with their rate and channels, so that start, query and stop
// calls answer from what was started; it produces no audio.
package com.taiyodayo.mai_mediaengine;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class MaiMediaEngine {
    public static final MaiMediaEngine INSTANCE = new MaiMediaEngine();

    /** Active captures (rate, channels) by device id, per engine handle, newest handle first. */
    private final TreeMap<Long, Map<String, int[]>> captures = new TreeMap<>(Comparator.reverseOrder());
    private long nextHandle = 1;

    private MaiMediaEngine() {
    }

    public synchronized long nativeCreate() {
        long handle = nextHandle++;
        captures.put(handle, new HashMap<>());
        return handle;
    }

    private Map<String, int[]> capturesOf(long handle) {
        Map<String, int[]> active = captures.get(handle);
        if (active == null) {
            throw new IllegalStateException("Invalid engine handle " + handle);
        }
        return active;
    }

    private int[] find(String deviceId) {
        for (Map<String, int[]> active : captures.values()) {
            if (active.containsKey(deviceId)) {
                return active.get(deviceId);
            }
        }
        return null;
    }

    public synchronized boolean nativeIsCaptureActiveForDevice(long handle, String deviceId) {
        return capturesOf(handle).containsKey(deviceId);
    }

    /** Framework capture: a device without a framework id (negative) cannot be opened. */
    public synchronized int nativeStartCapture(long handle, String deviceId, int oboeId, int sampleRate, int channels, int bufferSize, boolean isUsb) {
        Map<String, int[]> active = capturesOf(handle);
        if (oboeId < 0) {
            return -301;
        }
        active.put(deviceId, new int[] {sampleRate, channels});
        return 0;
    }

    /** Direct USB capture on an opened device's file descriptor. */
    public synchronized int nativeStartDirectCapture(long handle, String deviceId, int fileDescriptor, int sampleRate, int channels, int bufferSize) {
        Map<String, int[]> active = capturesOf(handle);
        if (fileDescriptor < 0) {
            return -302;
        }
        active.put(deviceId, new int[] {sampleRate, channels});
        return 0;
    }

    public synchronized int nativeGetActiveChannelCountForDevice(String deviceId) {
        int[] capture = find(deviceId);
        return capture == null ? 0 : capture[1];
    }

    public synchronized int nativeGetActiveSampleRateForDevice(String deviceId) {
        int[] capture = find(deviceId);
        return capture == null ? 0 : capture[0];
    }

    public synchronized void nativeStopCaptureForDevice(long handle, String deviceId, boolean force) {
        capturesOf(handle).remove(deviceId);
    }
}
