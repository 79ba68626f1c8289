package unnamed;

import java.util.concurrent.Executor;

/** The app's image-capture callback and the executor it is told on. */
public final class ListenerHolder {
    public final Executor executor;
    public AudioDeviceController callback;

    public ListenerHolder(Executor executor, AudioDeviceController callback) {
        this.executor = executor;
        this.callback = callback;
    }
}
