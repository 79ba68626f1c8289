/*
 * Queues AudioTracks for release on one single-thread executor that is made on first use and
 * shared by all callers. Each request is counted, and the track, handler and listener travel to
 * the queued task.
 */
package unnamed;

import android.media.AudioTrack;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Releases AudioTracks off the playback thread on one shared executor (DispatchTask tag 4). */
public final class AudioTrackReleaser {
    public static final Object LOCK = new Object();
    public static ExecutorService releaseExecutor;
    public static int pendingReleaseCount;

    private AudioTrackReleaser() {
    }

    public static void release(AudioTrack audioTrack, Handler handler, ReleaseListener listener) {
        // Holding the lock over the null check and creation means two first callers cannot each
        // make an executor; the count also moves under it.
        synchronized (LOCK) {
            if (releaseExecutor == null) {
                releaseExecutor = Executors.newSingleThreadExecutor();
            }
            pendingReleaseCount++;
            DispatchTask task = new DispatchTask((byte) 4);
            task.first = audioTrack;
            task.second = handler;
            task.third = listener;
            releaseExecutor.execute(task);
        }
    }
}
