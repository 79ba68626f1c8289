/*
 * Wraps an AudioRecord with atomic started and released flags, the app's stream callback with its
 * executor, and a recording callback.
 */
package unnamed;

import android.media.AudioRecord;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/** An audio stream over an AudioRecord (the field audioManager). */
public final class AudioStream {
    public final AudioRecord audioManager;
    public final AtomicBoolean started = new AtomicBoolean();
    public final AtomicBoolean released = new AtomicBoolean();
    public AudioStreamCallback callback;
    public Executor callbackExecutor;
    public RecordingCallback recordingCallback;

    public AudioStream(AudioRecord audioRecord) {
        this.audioManager = audioRecord;
    }

    /**
     * Guards any use after release by throwing IllegalStateException once released is true.
     */
    public void checkNotReleased() {
        CompatUtils.checkState("AudioStream has been released.", !released.get());
    }
}
