/*
 * Takes the first reported configuration whose client session id equals the stream's, posts its
 * silenced flag and stops; when none matches, nothing is posted.
 */
package unnamed;

import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;

import java.util.List;

/** Tells the stream's callback, on the stream's executor, whether its recording is silenced. */
public final class RecordingCallback extends AudioManager.AudioRecordingCallback {
    public final AudioStream stream;

    public RecordingCallback(AudioStream stream) {
        this.stream = stream;
    }

    @Override
    public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
        for (AudioRecordingConfiguration config : configs) {
            if (config.getClientAudioSessionId() == stream.audioManager.getAudioSessionId()) {
                // The flag and callback are read into locals now, so the posted task uses them as
                // they were at this change.
                boolean silenced = config.isClientSilenced();
                AudioStreamCallback callback = stream.callback;
                stream.callbackExecutor.execute(() -> callback.onSilenceStateChanged(silenced));
                return;
            }
        }
    }
}
