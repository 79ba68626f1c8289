/*
 * Names the device to capture from, with its sample rate and buffer size.
 */
package unnamed;

public final class CaptureRequest {
    public String deviceId;
    public long sampleRate;
    public long bufferSize;
}
