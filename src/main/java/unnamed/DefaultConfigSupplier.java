package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Range;
import android.util.Size;

/** Builds the encoder config when the device offers no profile, from a 720p30 base. */
public final class DefaultConfigSupplier implements ConfigSupplier {
    public static final EncoderProfile DEFAULT = new EncoderProfile(MediaFormat.MIMETYPE_VIDEO_AVC, -1, 14000000, 30, 1280, 720);

    public String mimeType;
    public Timebase timebase;
    public VideoSettings settings;
    public Size resolution;
    public RangeSpec dynamicRange;
    public Range<Integer> frameRateRange;

    @Override
    public EncoderConfig get() {
        return build(mimeType, -1, DEFAULT, timebase, settings, resolution, dynamicRange, frameRateRange);
    }

    /**
     * A surface-input config at the top of the frame-rate range, its bitrate the base profile's
     * scaled to the resolution and frame rate, its data space that of the dynamic range.
     */
    static EncoderConfig build(String mimeType, int profile, EncoderProfile base, Timebase timebase, VideoSettings settings, Size resolution, RangeSpec dynamicRange, Range<Integer> frameRateRange) {
        int frameRate = frameRateRange.getUpper();
        EncoderConfigBuilder builder = new EncoderConfigBuilder();
        builder.mimeType = mimeType;
        builder.profile = profile;
        builder.inputTimebase = timebase;
        builder.resolution = resolution;
        builder.colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        builder.dataSpace = DataSpace.forRange(dynamicRange);
        builder.captureFrameRate = frameRate;
        builder.encodeFrameRate = frameRate;
        builder.keyFrameInterval = 1;
        builder.bitrate = settings.scaleBitrate(base, resolution.getWidth(), resolution.getHeight(), frameRate);
        return builder.build();
    }
}
