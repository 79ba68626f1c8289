package unnamed;

import android.content.Context;
import android.media.metrics.MediaMetricsManager;
import android.media.metrics.PlaybackSession;

/** Reports playback events to the platform's media metrics (DispatchTask2 kinds 6 to 10). */
public final class MediaMetricsReporter {
    public final PlaybackSession playbackSession;

    public MediaMetricsReporter(Context context) {
        this.playbackSession = context.getSystemService(MediaMetricsManager.class).createPlaybackSession();
    }
}
