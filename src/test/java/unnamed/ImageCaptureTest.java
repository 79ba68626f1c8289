/*
 * Checks how a ProcessingRequest delivers its outcome through glue jobs: job 19 hands over an
 * in-memory image, job 20 saved file results and job 21 a failure. Each outcome reaches the
 * ImageCaptureCallback held by ListenerHolder and removes the request's state from TrackerHolder.
 * An aborted request instead closes the image. Delivery before the capture future completes, or
 * job 29 with no callback, throws IllegalStateException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCaptureTest {
    private final List<Object> calls = new ArrayList<>();
    private final TrackerHolder tracker = new TrackerHolder();
    /**
     * Runnable::run runs callbacks inline, so calls is filled before run2 returns.
     */
    private final ListenerHolder holder = new ListenerHolder(Runnable::run, new ImageCaptureCallback() {
        public void onCaptureSuccess(ImageProxy image) {
            calls.add(image);
        }

        public void onImageSaved(OutputFileResults results) {
            calls.add(results);
        }

        public void deliverFailure(ImageProcessingFailure failure) {
            calls.add(failure);
        }
    });

    /**
     * captured picks a completed capture future or one that never completes; the latter is the
     * case where delivering a result must throw.
     */
    private ProcessingRequest request(boolean captured) {
        ProcessingState state = new ProcessingState(tracker, holder, captured ? CompletableFuture.completedFuture(null) : new CompletableFuture<>());
        return new ProcessingRequest(7, state);
    }

    @Test
    public void resultsAndFailuresReachTheCallbackAndLeaveTheTracker() {
        ImageProxy image = new ImageProxy(null);
        OutputFileResults saved = new OutputFileResults(Uri.parse("file:///a.jpg"));
        ImageProcessingFailure failure = new ImageProcessingFailure("bad", null);
        GlueJobsTest.run2(19, request(true), image);
        GlueJobsTest.run2(20, request(true), saved);
        GlueJobsTest.run2(21, request(true), failure);
        assertEquals(Arrays.asList(image, saved, failure), calls);
        assertTrue(tracker.activeStates.isEmpty());
    }

    @Test
    public void abortedRequestClosesImageAndTellsNobody() {
        ProcessingRequest request = request(true);
        request.processingState.aborted = true;
        ImageProxy image = new ImageProxy(null);
        GlueJobsTest.run2(19, request, image);
        // The aborted state stays among the tracker's active states.
        assertTrue(image.closed && calls.isEmpty() && tracker.activeStates.contains(request.processingState));
    }

    @Test
    public void resultBeforeCaptureOrWithoutCallbackThrows() {
        try {
            GlueJobsTest.run2(20, request(false), null);
            fail();
        } catch (IllegalStateException expected) {
        }
        // With no callback held, delivering a failure through the holder itself (job 29) throws.
        holder.callback = null;
        try {
            GlueJobsTest.run2(29, holder, new ImageProcessingFailure("bad", null));
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
