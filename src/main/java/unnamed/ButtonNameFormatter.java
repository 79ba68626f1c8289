package unnamed;

import java.util.function.Function;

/** Tag 1: a control's key for the log line. */
public final class ButtonNameFormatter implements Function<Object, CharSequence> {
    public final byte tag;

    public ButtonNameFormatter(byte tag) {
        this.tag = tag;
    }

    @Override
    public CharSequence apply(Object control) {
        return ((HidControl) control).key;
    }
}
