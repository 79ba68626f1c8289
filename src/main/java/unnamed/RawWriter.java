/*
 * Wraps an OutputStream in a final field and adds no writing logic itself.
 */
package unnamed;

import java.io.OutputStream;

public final class RawWriter {
    public final OutputStream output;

    public RawWriter(OutputStream output) {
        this.output = output;
    }
}
