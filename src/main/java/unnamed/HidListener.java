package unnamed;

/** Told when a HID session opens or closes and when a headset button goes down or up. */
public interface HidListener {
    void onHidSession(HidSession session, boolean opened);

    void onHidButton(HidSession session, HeadsetButton button, boolean pressed);
}
