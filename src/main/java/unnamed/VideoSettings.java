package unnamed;

import android.util.Range;

public final class VideoSettings {
    public final Range<Integer> bitrateRange;

    public VideoSettings(Range<Integer> bitrateRange) {
        this.bitrateRange = bitrateRange;
    }

    /**
     * Scales the base bitrate from the base resolution and frame rate to the given ones, then
     * clamps it to the range.
     */
    public int scaleBitrate(EncoderProfile base, int width, int height, int frameRate) {
        double scaled = (double) base.bitrate * width * height / (base.width * base.height) * frameRate / base.frameRate;
        return bitrateRange.clamp((int) Math.min(Integer.MAX_VALUE, scaled));
    }
}
