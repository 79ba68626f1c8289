/*
 * Holds one HID session's identity, its readers, a closed flag readers check, and held-button
 * state.
 */
package unnamed;

import java.util.List;

public final class HidSession {
    public String key;
    public String deviceId;
    public String deviceName;
    public String displayName;
    public List<HidInterfaceReader> readers;
    public volatile boolean closed;
    public HidButtonState buttonState;
}
