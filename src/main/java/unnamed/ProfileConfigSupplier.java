package unnamed;

import android.media.MediaCodecInfo;
import android.util.Range;
import android.util.Size;

/** Builds the encoder config from the device's encoder profile. */
public final class ProfileConfigSupplier implements ConfigSupplier {
    public final int tag;
    public String mimeType;
    public Timebase timebase;
    public VideoSettings settings;
    public Size resolution;
    public EncoderProfile profile;
    public RangeSpec dynamicRange;
    public Range<Integer> frameRateRange;

    public ProfileConfigSupplier(int tag) {
        this.tag = tag;
    }

    @Override
    public EncoderConfig get() {
        int frameRate = frameRateRange.getUpper();
        EncoderConfigBuilder builder = new EncoderConfigBuilder();
        builder.mimeType = mimeType;
        builder.profile = profile.profile;
        builder.inputTimebase = timebase;
        builder.resolution = resolution;
        builder.colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        builder.dataSpace = DataSpace.forRange(dynamicRange);
        builder.captureFrameRate = frameRate;
        builder.encodeFrameRate = frameRate;
        builder.keyFrameInterval = 1;
        builder.bitrate = settings.scaleBitrate(profile, resolution.getWidth(), resolution.getHeight(), frameRate);
        return builder.build();
    }
}
