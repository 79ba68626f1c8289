/*
 * Robolectric tests for the video encoding path: stopping a CodecEncoder, dispatching its start
 * and error callbacks through EncoderCallbackDispatcher, and building an EncoderSession and
 * encoder config when SurfaceRequestHandler handles a request for a VideoRecorder. Jobs run
 * through GlueJobsTest.run with a job number and arguments. Executors are Runnable::run except
 * where a test rejects, so work runs inline and its effects can be asserted right after the call.
 * Quirks that a test adds to the shared QuirkRegistry are cleared after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.util.Range;
import android.util.Size;

import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk;
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoEncoderTest {
    /**
     * Holds "start" strings and EncodeException objects in arrival order, so one list checks both
     * which callbacks fired and their order.
     */
    private final List<Object> calls = new ArrayList<>();
    private final EncoderCallback callback = new EncoderCallback() {
        public void onEncodeStart() {
            calls.add("start");
        }

        public void onEncodeError(EncodeException error) {
            calls.add(error);
        }
    };

    @After
    public void clearQuirks() {
        // QuirkRegistry.INSTANCE is shared, so a quirk added by one test would otherwise change
        // later tests.
        QuirkRegistry.INSTANCE.quirks.clear();
    }

    private CodecEncoder encoder() throws Exception {
        // An encoder with an inline executor and the SDR config below.
        return new EncoderFactory().createEncoder(Runnable::run, config(RangeSpec.SDR));
    }

    /**
     * AVC at 1280x720 with a 15 to 30 fps range; the settings allow any bitrate from 1 to
     * 100000000.
     */
    private static EncoderConfig config(RangeSpec range) {
        DefaultConfigSupplier supplier = new DefaultConfigSupplier();
        supplier.mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
        supplier.settings = new VideoSettings(new Range<>(1, 100000000));
        supplier.resolution = new Size(1280, 720);
        supplier.dynamicRange = range;
        supplier.frameRateRange = new Range<>(15, 30);
        return supplier.get();
    }

    private void stop(CodecEncoder encoder, int stateInOnStopped) {
        // The runnable sets the encoder's state when it fires, so each call picks the state the
        // stop logic sees at that point; callers assert the resulting state.
        GlueJobsTest.run(14, encoder, new ArrayList<>(), (Runnable) () -> encoder.state = stateInOnStopped);
    }

    @Test
    public void errorAndStartReachTheCallback() throws Exception {
        IllegalStateException cause = new IllegalStateException();
        // Delivers an error with message and cause to the callback before any dispatch, making it
        // the first entry.
        GlueJobsTest.run(13, callback, "failed", cause);
        CodecEncoder encoder = encoder();
        GlueJobsTest.run(16, new EncoderCallbackDispatcher(encoder), (Executor) Runnable::run, callback);
        encoder.state = 8;
        GlueJobsTest.run(16, new EncoderCallbackDispatcher(encoder), (Executor) Runnable::run, callback);
        encoder.state = 1;
        // This executor rejects every command; the test passing shows the rejection neither
        // reaches the callback nor escapes the call.
        GlueJobsTest.run(16, new EncoderCallbackDispatcher(encoder), (Executor) command -> {
            throw new RejectedExecutionException();
        }, callback);
        assertSame(cause, ((EncodeException) calls.get(0)).getCause());
        assertEquals("failed", ((EncodeException) calls.get(0)).getMessage());
        // Exactly one "start" follows the error, so of the three dispatches only one produced a
        // start, and it was not the rejecting one.
        assertEquals(Arrays.asList(calls.get(0), "start"), calls);
    }

    @Test
    public void stopFlushesSurfaceCodecAndRestartsOrReleases() throws Exception {
        CodecEncoder encoder = encoder();
        encoder.start();
        stop(encoder, 4);
        assertTrue(encoder.codecReset);
        assertEquals(1, encoder.state);
        stop(encoder, 5);
        assertFalse(encoder.codecReset);
        assertEquals(2, encoder.state);
        stop(encoder, 6);
        assertEquals(3, encoder.state);
        encoder.forceStop = true;
        MediaFormat configured = encoder.mediaCodec.getInputFormat();
        stop(encoder, 4);
        assertNotSame(configured, encoder.mediaCodec.getInputFormat());
        assertEquals(1, encoder.state);
        stop(encoder, 7);
        assertEquals(9, encoder.state);
    }

    @Test
    public void stopWithQuirkOrForceStopsAndResets() throws Exception {
        // With this quirk, stopping from state 4 still ends in state 1, but codecReset stays
        // false, unlike the same stop without it.
        QuirkRegistry.INSTANCE.quirks.add(new StopCodecAfterSurfaceRemovalCrashMediaServerQuirk());
        CodecEncoder encoder = encoder();
        encoder.start();
        stop(encoder, 4);
        assertFalse(encoder.codecReset);
        assertEquals(1, encoder.state);
    }

    private VideoRecorder recorder(boolean workaround) {
        VideoRecorder recorder = new VideoRecorder(new EncoderFactory(), Runnable::run);
        // The workaround flag only takes effect together with the data space quirk, as
        // dataSpaceWorkaroundNeedsTheQuirk shows.
        recorder.applyDataSpaceWorkaround = workaround;
        recorder.mediaSpecObservable.value = new ObservedValue(new VideoSpec(new VideoSettings(new Range<>(1, 100000000)), null));
        return recorder;
    }

    private VideoSurfaceRequest request(VideoRecorder recorder) {
        // A 1920x1080 request at a fixed 30 fps in SDR, handled on the uptime timebase.
        VideoSurfaceRequest request = new VideoSurfaceRequest(new Size(1920, 1080), new Range<>(30, 30), RangeSpec.SDR);
        GlueJobsTest.run(23, new SurfaceRequestHandler(recorder), request, Timebase.UPTIME);
        return request;
    }

    @Test
    public void surfaceRequestConfiguresSessionAndEncoder() {
        VideoRecorder recorder = recorder(false);
        VideoSurfaceRequest request = request(recorder);
        EncoderSession session = recorder.encoderSession;
        assertEquals(4, session.state);
        assertSame(request, session.request);
        assertSame(session.encoder, recorder.videoEncoder);
        assertTrue(request.completer.future.isDone());
        assertEquals(MediaFormat.MIMETYPE_VIDEO_AVC, recorder.videoEncoderConfig.mimeType);
        // The expected bitrate is 31500000, checked within a tolerance of 1.
        assertEquals(14000000 * 2.25, recorder.videoEncoderConfig.bitrate, 1);
        assertSame(DataSpace.UNSPECIFIED, recorder.videoEncoderConfig.dataSpace);
        // Handling the same request again keeps the existing session instead of building another.
        GlueJobsTest.run(23, new SurfaceRequestHandler(recorder), request, Timebase.UPTIME);
        assertSame(session, recorder.encoderSession);
    }

    @Test
    public void readySessionForTheSameRequestIsKeptOnlyWithoutPersistentRecording() {
        VideoRecorder recorder = recorder(false);
        VideoSurfaceRequest request = new VideoSurfaceRequest(new Size(640, 480), new Range<>(30, 30), RangeSpec.SDR);
        // The session is put in state 4 for this request by hand, without handling it first.
        recorder.encoderSession.state = 4;
        recorder.encoderSession.request = request;
        EncoderSession ready = recorder.encoderSession;
        GlueJobsTest.run(23, new SurfaceRequestHandler(recorder), request, Timebase.UPTIME);
        assertSame(ready, recorder.encoderSession);
        recorder.persistentRecording = true;
        // With persistentRecording set, the same request replaces the ready session.
        GlueJobsTest.run(23, new SurfaceRequestHandler(recorder), request, Timebase.UPTIME);
        assertNotSame(ready, recorder.encoderSession);
    }

    @Test
    public void profileSuppliesMimeAndBitrate() {
        VideoRecorder recorder = recorder(false);
        // A profile registered for SDR overrides the default mime type, bitrate and profile in the
        // resulting config.
        recorder.encoderInfoProvider.put(RangeSpec.SDR, new EncoderProfile(MediaFormat.MIMETYPE_VIDEO_HEVC, 1, 10000000, 30, 1920, 1080));
        request(recorder);
        assertEquals(MediaFormat.MIMETYPE_VIDEO_HEVC, recorder.videoEncoderConfig.mimeType);
        assertEquals(10000000, recorder.videoEncoderConfig.bitrate);
        assertEquals(1, recorder.videoEncoderConfig.profile);
    }

    @Test
    public void dataSpaceWorkaroundNeedsTheQuirk() {
        VideoRecorder recorder = recorder(true);
        request(recorder);
        assertSame(DataSpace.UNSPECIFIED, recorder.videoEncoderConfig.dataSpace);
        QuirkRegistry.INSTANCE.quirks.add(new MediaCodecDefaultDataSpaceQuirk());
        // The recorder is rebuilt after adding the quirk, so the second request runs with it in
        // place.
        recorder = recorder(true);
        request(recorder);
        assertSame(DataSpace.STANDARD, recorder.videoEncoderConfig.dataSpace);
    }

    @Test
    public void failedEncoderReleasesSessionAndReachesRecorder() {
        IOException failure = new IOException("no codec");
        VideoRecorder recorder = new VideoRecorder(new EncoderFactory() {
            @Override
            public CodecEncoder createEncoder(Executor executor, EncoderConfig config) throws IOException {
                throw failure;
            }
        }, Runnable::run);
        recorder.mediaSpecObservable.value = new ObservedValue(new VideoSpec(new VideoSettings(new Range<>(1, 100000000)), null));
        // The factory's IOException does not escape the request; the session ends in state 5 and
        // the recorder keeps the same exception instance.
        request(recorder);
        assertEquals(5, recorder.encoderSession.state);
        assertSame(failure, recorder.setupError);
    }
}
