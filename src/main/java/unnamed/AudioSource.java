package unnamed;

import java.util.concurrent.Executor;

/** An audio source; state holds the ordinal + 1 of: configured, started, released. */
public final class AudioSource {
    public int state = 1;
    public Executor callbackExecutor;
    public AudioSourceCallback callback;
}
