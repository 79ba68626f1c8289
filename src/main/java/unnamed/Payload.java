package unnamed;

import java.util.List;

/** What a dispatched request gives back. */
public final class Payload {
    public final List<Object> values;

    public Payload(List<Object> values) {
        this.values = values;
    }
}
