package unnamed;

import android.media.Image;

/** A captured image handed to the app; close() frees it. */
public final class ImageProxy {
    public final Image image;
    public boolean closed;

    public ImageProxy(Image image) {
        this.image = image;
    }

    public void close() {
        if (!closed && image != null) {
            image.close();
        }
        closed = true;
    }
}
