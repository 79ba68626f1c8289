package unnamed;

import java.util.concurrent.Executor;

/** The app's image-capture callback and the executor it is told on. */
public final class ListenerHolder {
    public final Executor executor;
    public ImageCaptureCallback callback;

    public ListenerHolder(Executor executor, ImageCaptureCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }
}
