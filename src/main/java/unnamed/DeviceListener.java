package unnamed;

import java.util.List;

/**
 * The app's listener for the engine's events, told on the main thread but for onDeviceRemoved,
 * which is told on the engine's executor (DispatchTask2 kind 5).
 */
public interface DeviceListener extends HidListener {
    void onCaptureStarted(String deviceId, int channels);

    void onCaptureStopped(String deviceId);

    void onDevicesChanged(List<DeviceInfo> devices);

    void onDeviceRemoved(String deviceId);
}
