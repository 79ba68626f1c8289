/*
 * The headset buttons that HID controls can report.
 */
package unnamed;

public enum HeadsetButton {
    HOOK,
    FLASH,
    MUTE,
    VOL_UP,
    VOL_DOWN
}
