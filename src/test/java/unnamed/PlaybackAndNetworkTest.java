/*
 * Robolectric tests of media and network glue. They cover AudioTrackReleaser releasing tracks on a
 * shared static executor, which is dropped once no release is pending, and PlaybackEventListener
 * feeding queue snapshots to the collector's PeriodQueueTracker. They also cover network type
 * detection from the ConnectivityManager and TelephonyManager shadows, MediaMetricsReporter, and a
 * few sinks that pass values through. Numbered GlueJobsTest jobs drive most cases, with inline
 * executors or an idled main looper so that results can be checked right after each call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.metrics.IMediaMetricsManager;
import android.media.metrics.MediaMetricsManager;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlaybackAndNetworkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> calls = new ArrayList<>();

    @Test
    public void audioTrackIsReleasedAndListenerToldOnHandler() throws Exception {
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM);
        // The release runs on AudioTrackReleaser's static executor. awaitTermination returns true
        // because that executor is shut down after its last pending release. The listener is
        // posted to the main handler and runs only once the looper is idled.
        AudioTrackReleaser.release(track, new Handler(Looper.getMainLooper()), () -> calls.add("released"));
        ExecutorService executor = AudioTrackReleaser.releaseExecutor;
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("released"), calls);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
        assertNull(AudioTrackReleaser.releaseExecutor);
    }

    @Test
    public void onlyTheLastPendingReleaseShutsTheExecutorDown() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        AudioTrackReleaser.releaseExecutor = executor;
        // Presets two pending releases on a fresh executor. The first job-4 run leaves the
        // executor running; the second finishes the last release, shuts it down and clears the
        // static field.
        AudioTrackReleaser.pendingReleaseCount = 2;
        Handler handler = new Handler(Looper.getMainLooper());
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM);
        GlueJobsTest.run(4, track, handler, (ReleaseListener) () -> calls.add(1));
        assertFalse(executor.isShutdown());
        GlueJobsTest.run(4, track, handler, (ReleaseListener) () -> calls.add(2));
        assertTrue(executor.isShutdown());
        assertNull(AudioTrackReleaser.releaseExecutor);
    }

    @Test
    public void queueSnapshotUpdatesTrackerAndRefreshesCurrentPeriod() {
        List<Object> timeline = new ArrayList<>(Arrays.asList("a", "b"));
        // An array, so the anonymous player sees the index change made later in the test.
        int[] index = {1};
        EventCollector collector = new EventCollector(new PlayerHandle() {
            public List<Object> currentTimeline() {
                return timeline;
            }

            public int currentPeriodIndex() {
                return index[0];
            }
        });
        PeriodId a = new PeriodId("a", 0);
        PeriodId b = new PeriodId("b", 1);
        PeriodList periods = new PeriodList();
        periods.addAll(Arrays.asList(a, b));
        PlaybackEventListener listener = new PlaybackEventListener(collector);
        // Snapshot [a, b] with b current: the queue is a then b, a is playing, b is current and
        // maps to timeline index 1.
        GlueJobsTest.run(22, listener, new QueueSnapshot(periods), b);
        PeriodQueueTracker tracker = collector.queueTracker;
        assertEquals(Arrays.asList(a, b), tracker.queue);
        assertSame(a, tracker.playingPeriod);
        assertSame(b, tracker.currentPeriod);
        assertEquals(Integer.valueOf(1), tracker.timelineIndexes.get(b));
        index[0] = 0;
        // A new snapshot naming b keeps b current, although the player now points at index 0.
        GlueJobsTest.run(22, listener, new QueueSnapshot(periods), b);
        assertSame(b, tracker.currentPeriod);
        timeline.remove("b");
        // With b removed from the timeline and an empty snapshot, current becomes null, the queue
        // and indexes empty, and a stays the playing period.
        GlueJobsTest.run(22, listener, new QueueSnapshot(new PeriodList()), null);
        assertNull(tracker.currentPeriod);
        assertSame(a, tracker.playingPeriod);
        assertTrue(tracker.queue.isEmpty() && tracker.timelineIndexes.isEmpty());
        // A second empty snapshot then falls back to the playing period a as current.
        GlueJobsTest.run(22, listener, new QueueSnapshot(new PeriodList()), null);
        assertSame(a, tracker.currentPeriod);
    }

    /**
     * Installs the given active network, runs job 16 on a ConnectivityReceiver of tag 3 with the
     * app, and returns the type stored in a listener that runs inline.
     */
    private int networkType(NetworkInfo info) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        NetworkTypeListener listener = new NetworkTypeListener(Runnable::run);
        GlueJobsTest.run2(16, new ConnectivityReceiver(listener, (byte) 3), app);
        return listener.networkType;
    }

    private static NetworkInfo network(int type, int subtype, boolean connected) {
        // The true argument marks the network available; only the state differs between connected
        // and disconnected.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, subtype, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void networkTypesFallIntoTheirBuckets() {
        // No network and a disconnected Wi-Fi both give 1; connected Wi-Fi gives 2, EDGE 3, UMTS
        // 4, Ethernet 7 and VPN 8.
        assertEquals(1, networkType(null));
        assertEquals(1, networkType(network(ConnectivityManager.TYPE_WIFI, 0, false)));
        assertEquals(2, networkType(network(ConnectivityManager.TYPE_WIFI, 0, true)));
        assertEquals(3, networkType(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true)));
        assertEquals(4, networkType(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true)));
        assertEquals(7, networkType(network(ConnectivityManager.TYPE_ETHERNET, 0, true)));
        assertEquals(8, networkType(network(ConnectivityManager.TYPE_VPN, 0, true)));
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        // For LTE the telephony display info decides: no override gives 5, an NR NSA override
        // gives 10.
        telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE));
        assertEquals(5, networkType(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true)));
        telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA));
        assertEquals(10, networkType(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true)));
    }

    @Test
    public void registeredReceiverUpdatesTypeOnBroadcast() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0, true));
        NetworkTypeListener listener = new NetworkTypeListener(Runnable::run);
        // Job 15 registers the listener for connectivity broadcasts; idling the main looper
        // delivers the broadcast, after which connected Wi-Fi reads 2.
        GlueJobsTest.run2(15, listener, app);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, listener.networkType);
    }

    @Test
    public void metricsEventsAndStreamsReachTheirTargets() {
        MediaMetricsReporter reporter = new MediaMetricsReporter(app);
        // The platform's metrics service records each event that the session reports.
        MediaMetricsManager manager = ReflectionHelpers.getField(reporter.playbackSession, "mManager");
        // Swaps the manager's service for a proxy that records the second argument of each call,
        // which is the event the session passed on.
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(IMediaMetricsManager.class.getClassLoader(), new Class<?>[] {IMediaMetricsManager.class}, (proxy, method, args) -> {
            calls.add(args[1]);
            return null;
        }));
        List<Object> metrics = Arrays.asList(new TrackChangeEvent.Builder(TrackChangeEvent.TRACK_TYPE_AUDIO).build(), new NetworkEvent.Builder().setNetworkType(NetworkEvent.NETWORK_TYPE_WIFI).build(),
                new PlaybackErrorEvent.Builder().setException(new Exception()).build(), new PlaybackMetrics.Builder().build(), new PlaybackStateEvent.Builder().setState(PlaybackStateEvent.STATE_PLAYING).build());
        // Jobs 6 to 10 report the five metrics in list order, and the recorded calls must match
        // that order exactly.
        for (int kind = 6; kind <= 10; kind++) {
            GlueJobsTest.run2(kind, reporter, metrics.get(kind - 6));
        }
        assertEquals(metrics, calls);
        calls.clear();
        MediaEvent event = new MediaEvent("play");
        // Jobs 11 and 24 pass the event and the chunk straight to their consumers.
        GlueJobsTest.run2(11, (EventConsumer) calls::add, event);
        Chunk chunk = new Chunk(new byte[] {1});
        GlueJobsTest.run2(24, new ChunkSink(calls::add), chunk);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GlueJobsTest.run2(26, new RawWriter(bytes), new byte[] {7});
        // This writer's stream throws on every write; the test goes on past the call, and only the
        // first writer's single byte reaches bytes.
        GlueJobsTest.run2(26, new RawWriter(new OutputStream() {
            public void write(int b) throws java.io.IOException {
                throw new java.io.IOException();
            }
        }), new byte[] {7});
        MetricsSource source = new MetricsSource("m");
        // Job 27 gives the listener held in the reference a snapshot whose source is this
        // MetricsSource, and that source is recorded.
        GlueJobsTest.run2(27, source, new AtomicReference<SnapshotListener>(e -> calls.add(e.source)));
        assertEquals(Arrays.asList(event, chunk, source), calls);
        assertEquals(1, bytes.size());
    }
}
