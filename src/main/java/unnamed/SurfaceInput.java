package unnamed;

import android.view.Surface;

/** The encoder's input Surface, which a video request receives. */
public final class SurfaceInput {
    public final Surface surface;

    public SurfaceInput(Surface surface) {
        this.surface = surface;
    }
}
