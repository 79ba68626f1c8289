/*
 * Carries the requested resolution, frame-rate range and dynamic range, plus a completer whose
 * future holds the Surface once provideSurface sets it.
 */
package unnamed;

import android.util.Range;
import android.util.Size;
import android.view.Surface;

/** The camera's request for a Surface to draw video into; serviced once it has one. */
public final class VideoSurfaceRequest {
    public final Size resolution;
    public final Range<Integer> frameRateRange;
    public final RangeSpec dynamicRange;
    public final Completer completer = new Completer(new CompletableResult());

    public VideoSurfaceRequest(Size resolution, Range<Integer> frameRateRange, RangeSpec dynamicRange) {
        this.resolution = resolution;
        this.frameRateRange = frameRateRange;
        this.dynamicRange = dynamicRange;
    }

    public Surface getSurface() {
        // Never waits: getNow returns its null fallback while no Surface has been provided.
        return (Surface) completer.future.getNow(null);
    }

    public void provideSurface(Surface surface) {
        completer.set(surface);
    }
}
