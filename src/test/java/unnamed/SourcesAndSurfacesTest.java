package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SourcesAndSurfacesTest {
    private final List<Object> calls = new ArrayList<>();

    @Test
    public void audioSourceTakesCallbackOnlyWhileConfigured() {
        AudioSource source = new AudioSource();
        SerialExecutor executor = new SerialExecutor(Runnable::run);
        AudioSourceCallback callback = new AudioSourceCallback() {
        };
        source.state = 4;
        GlueJobsTest.run(3, source, executor, callback);
        assertNull(source.callback);
        source.state = 1;
        GlueJobsTest.run(3, source, executor, callback);
        assertSame(callback, source.callback);
        assertSame(executor, source.callbackExecutor);
        source.state = 2;
        try {
            GlueJobsTest.run(3, source, executor, callback);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    private static AudioRecordingConfiguration recording(int session, boolean silenced) {
        AudioManager manager = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        AudioRecordingConfiguration config = shadowOf(manager).createActiveRecordingConfiguration(session, MediaRecorder.AudioSource.MIC, "p");
        ReflectionHelpers.setField(config, "mClientSilenced", silenced);
        return config;
    }

    @Test
    public void audioStreamRegistersOneRecordingCallback() {
        AudioStream stream = new AudioStream(new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096));
        AudioStreamCallback callback = silenced -> calls.add(silenced);
        GlueJobsTest.run(5, new AudioSourceHost(stream), callback, new SerialExecutor(Runnable::run));
        RecordingCallback first = stream.recordingCallback;
        GlueJobsTest.run(5, new AudioSourceHost(stream), callback, new SerialExecutor(Runnable::run));
        assertSame(first, stream.recordingCallback);
        int session = stream.audioManager.getAudioSessionId();
        first.onRecordingConfigChanged(List.of(recording(session + 1, false), recording(session, true)));
        first.onRecordingConfigChanged(List.of(recording(session, false)));
        assertEquals(List.of(true, false), calls);
        stream.started.set(true);
        try {
            GlueJobsTest.run(5, new AudioSourceHost(stream), callback, new SerialExecutor(Runnable::run));
            fail();
        } catch (IllegalStateException expected) {
        }
        stream.started.set(false);
        stream.released.set(true);
        try {
            GlueJobsTest.run(5, new AudioSourceHost(stream), callback, new SerialExecutor(Runnable::run));
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void processorsConfigureOrFailTheCompleter() {
        GlRenderer renderer = new GlRenderer(Set.of(RangeSpec.SDR));
        Completer done = new Completer(new CompletableResult());
        GlueJobsTest.run(9, new ProcessingNode(renderer), RangeSpec.SDR, done);
        Completer refused = new Completer(new CompletableResult());
        GlueJobsTest.run(11, new ProcessingGroup(renderer), RangeSpec.HLG_10BIT, refused);
        assertTrue(done.future.isDone() && !done.future.isCompletedExceptionally());
        assertSame(RangeSpec.SDR, renderer.configuredRange);
        assertTrue(refused.future.isCompletedExceptionally());
    }

    @Test
    public void closedNodesAndGroupsRunTheFirstRunnable() {
        ProcessingNode node = new ProcessingNode(null);
        ProcessingGroup group = new ProcessingGroup(null);
        GlueJobsTest.run(10, node, (Runnable) () -> calls.add("closed"), (Runnable) () -> calls.add("open"));
        group.closed = true;
        GlueJobsTest.run(12, group, (Runnable) () -> calls.add("closed"), (Runnable) () -> calls.add("open"));
        assertEquals(Arrays.asList("open", "closed"), calls);
    }

    @Test
    public void observerGetsCurrentValueOnItsLatestExecutor() {
        ObservableHolder holder = new ObservableHolder();
        holder.value = new ObservedValue("v");
        ValueObserver observer = value -> calls.add(value.value);
        GlueJobsTest.run(15, holder, observer, (Executor) Runnable::run);
        Executor second = command -> {
            calls.add("second");
            command.run();
        };
        GlueJobsTest.run(15, holder, observer, second);
        assertEquals(Arrays.asList("v", "second", "v"), calls);
        assertSame(second, holder.observers.get(observer));
    }

    @Test
    public void surfaceListenerIsCancelledOnlyOnMain() throws Exception {
        SurfaceRegistry registry = new SurfaceRegistry();
        SurfaceUpdateListener listener = new SurfaceUpdateListener() {
        };
        registry.state.listeners.add(listener);
        registry.pendingListeners.add(listener);
        AtomicBoolean cancelled = new AtomicBoolean();
        Thread other = new Thread(() -> {
            try {
                GlueJobsTest.run(26, cancelled, registry, listener);
            } catch (IllegalStateException expected) {
                calls.add("refused");
            }
        });
        other.start();
        other.join();
        assertEquals(Arrays.asList("refused"), calls);
        GlueJobsTest.run(26, cancelled, registry, listener);
        assertTrue(cancelled.get());
        assertTrue(registry.state.listeners.isEmpty() && registry.pendingListeners.isEmpty());
    }

    @Test
    public void surfaceIsReleasedBeforeItsTexture() {
        SurfaceTexture texture = new SurfaceTexture(0) {
            @Override
            public void release() {
                calls.add("texture");
            }
        };
        Surface surface = new Surface(texture) {
            @Override
            public void release() {
                calls.add("surface");
            }
        };
        GlueJobsTest.run2(13, surface, texture);
        assertEquals(Arrays.asList("surface", "texture"), calls);
    }
}
