/*
 * Three shared constants cover SDR and two 10-bit HDR transfers; toString returns the name, so
 * logs and string concatenation show labels such as HLG_10BIT.
 */
package unnamed;

import android.media.MediaFormat;

/** A dynamic range: its bit depth and its MediaFormat colour transfer, 0 for SDR. */
public final class RangeSpec {
    public static final RangeSpec SDR = new RangeSpec("SDR", 8, 0);
    public static final RangeSpec HLG_10BIT = new RangeSpec("HLG_10BIT", 10, MediaFormat.COLOR_TRANSFER_HLG);
    public static final RangeSpec HDR10_10BIT = new RangeSpec("HDR10_10BIT", 10, MediaFormat.COLOR_TRANSFER_ST2084);

    public final String name;
    public final int bitDepth;
    public final int transfer;

    /**
     * The constructor is public, so other ranges can be made; equals is not overridden, so two
     * instances compare by reference.
     */
    public RangeSpec(String name, int bitDepth, int transfer) {
        this.name = name;
        this.bitDepth = bitDepth;
        this.transfer = transfer;
    }

    @Override
    public String toString() {
        return name;
    }
}
