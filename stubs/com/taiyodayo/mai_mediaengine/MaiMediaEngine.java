// Stand-in for the native capture engine (a device driver this build cannot have). It keeps the
// active captures per device id, with their rate and channels, so that start, query and stop
// calls answer from what was started; it produces no audio.
package com.taiyodayo.mai_mediaengine;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class MaiMediaEngine {
    public static final MaiMediaEngine INSTANCE = new MaiMediaEngine();

    private final Set<Long> handles = new HashSet<>();
    private final Map<String, int[]> captures = new HashMap<>();
    private long nextHandle = 1;

    private MaiMediaEngine() {
    }

    public synchronized long nativeCreate() {
        long handle = nextHandle++;
        handles.add(handle);
        return handle;
    }

    private void checkHandle(long handle) {
        if (!handles.contains(handle)) {
            throw new IllegalStateException("Invalid engine handle " + handle);
        }
    }

    public synchronized boolean nativeIsCaptureActiveForDevice(long handle, String deviceId) {
        checkHandle(handle);
        return captures.containsKey(deviceId);
    }

    /** Framework capture: a device without a framework id (negative) cannot be opened. */
    public synchronized int nativeStartCapture(long handle, String deviceId, int oboeId, int sampleRate, int channels, int bufferSize, boolean isUsb) {
        checkHandle(handle);
        if (oboeId < 0) {
            return -301;
        }
        captures.put(deviceId, new int[] {sampleRate, channels});
        return 0;
    }

    /** Direct USB capture on an opened device's file descriptor. */
    public synchronized int nativeStartDirectCapture(long handle, String deviceId, int fileDescriptor, int sampleRate, int channels, int bufferSize) {
        checkHandle(handle);
        if (fileDescriptor < 0) {
            return -302;
        }
        captures.put(deviceId, new int[] {sampleRate, channels});
        return 0;
    }

    public synchronized int nativeGetActiveChannelCountForDevice(String deviceId) {
        int[] capture = captures.get(deviceId);
        return capture == null ? 0 : capture[1];
    }

    public synchronized int nativeGetActiveSampleRateForDevice(String deviceId) {
        int[] capture = captures.get(deviceId);
        return capture == null ? 0 : capture[0];
    }

    public synchronized void nativeStopCaptureForDevice(long handle, String deviceId, boolean force) {
        checkHandle(handle);
        captures.remove(deviceId);
    }
}
