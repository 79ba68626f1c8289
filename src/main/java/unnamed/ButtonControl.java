package unnamed;

/** A variable field: one button, down while its bits are not zero. */
public final class ButtonControl extends HidControl {
    public int bitOffset;
    public int bitSize;
    public HeadsetButton button;

    public ButtonControl(int reportId, String key) {
        super(reportId, key);
    }
}
