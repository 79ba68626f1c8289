package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** A value and the observers that are told of it, each on its own executor. */
public final class ObservableHolder {
    public final Map<ValueObserver, java.util.concurrent.Executor> observers = new LinkedHashMap<>();
    public ObservedValue value;
}
