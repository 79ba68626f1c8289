package unnamed;

import java.util.EnumSet;

/** The buttons of a session that are held down. */
public final class HidButtonState {
    private final EnumSet<HeadsetButton> pressed = EnumSet.noneOf(HeadsetButton.class);

    /** Records the button's state and tells whether it changed. */
    public synchronized boolean update(HeadsetButton button, boolean down) {
        return down ? pressed.add(button) : pressed.remove(button);
    }
}
