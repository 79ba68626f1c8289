package unnamed;

import java.util.Map;

/** An array field: count slots of bitSize bits, each holding the usage id of a button held down. */
public final class ButtonArrayControl extends HidControl {
    public int bitOffset;
    public int bitSize;
    public int count;
    public Map<Integer, HeadsetButton> buttons;

    public ButtonArrayControl(int reportId, String key) {
        super(reportId, key);
    }
}
