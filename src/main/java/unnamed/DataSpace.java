package unnamed;

import android.media.MediaFormat;

/** The colour standard, transfer and range that the encoder writes. */
public final class DataSpace {
    public static final DataSpace UNSPECIFIED = new DataSpace(0, 0, 0);
    public static final DataSpace STANDARD = new DataSpace(MediaFormat.COLOR_STANDARD_BT709, MediaFormat.COLOR_TRANSFER_SDR_VIDEO, MediaFormat.COLOR_RANGE_LIMITED);

    public final int standard;
    public final int transfer;
    public final int range;

    public DataSpace(int standard, int transfer, int range) {
        this.standard = standard;
        this.transfer = transfer;
        this.range = range;
    }

    /** SDR leaves the data space unspecified; HDR ranges take BT.2020 with their transfer. */
    public static DataSpace forRange(RangeSpec dynamicRange) {
        if (dynamicRange.transfer == 0) {
            return UNSPECIFIED;
        }
        return new DataSpace(MediaFormat.COLOR_STANDARD_BT2020, dynamicRange.transfer, MediaFormat.COLOR_RANGE_FULL);
    }
}
