/*
 * Immutable video encoder settings, taken from an EncoderConfigBuilder and turned into a
 * MediaFormat for the codec. toMediaFormat always writes the size, colour format, bitrate, frame
 * rates and key-frame interval, and adds the profile and colour keys only when they are given.
 */
package unnamed;

import android.media.MediaFormat;
import android.util.Size;

public final class EncoderConfig {
    public final String mimeType;
    public final int profile;
    public final Timebase inputTimebase;
    public final Size resolution;
    public final int colorFormat;
    public final DataSpace dataSpace;
    public final int captureFrameRate;
    public final int encodeFrameRate;
    public final int keyFrameInterval;
    public final int bitrate;

    /**
     * Package-private, so configs are made only through the builder's build.
     */
    EncoderConfig(EncoderConfigBuilder builder) {
        this.mimeType = builder.mimeType;
        this.profile = builder.profile;
        this.inputTimebase = builder.inputTimebase;
        this.resolution = builder.resolution;
        this.colorFormat = builder.colorFormat;
        this.dataSpace = builder.dataSpace;
        this.captureFrameRate = builder.captureFrameRate;
        this.encodeFrameRate = builder.encodeFrameRate;
        this.keyFrameInterval = builder.keyFrameInterval;
        this.bitrate = builder.bitrate;
    }

    public MediaFormat toMediaFormat() {
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, resolution.getWidth(), resolution.getHeight());
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        // Encode and capture rates are written separately; the default supplier sets both to the
        // top of the frame-rate range.
        format.setInteger(MediaFormat.KEY_FRAME_RATE, encodeFrameRate);
        format.setInteger(MediaFormat.KEY_CAPTURE_RATE, captureFrameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInterval);
        // -1 marks no chosen profile, as the default supplier passes, so KEY_PROFILE is left out.
        if (profile != -1) {
            format.setInteger(MediaFormat.KEY_PROFILE, profile);
        }
        // Compared by reference with the shared UNSPECIFIED constant, which DataSpace.forRange
        // returns for SDR, so SDR formats carry no colour keys.
        if (dataSpace != DataSpace.UNSPECIFIED) {
            format.setInteger(MediaFormat.KEY_COLOR_STANDARD, dataSpace.standard);
            format.setInteger(MediaFormat.KEY_COLOR_TRANSFER, dataSpace.transfer);
            format.setInteger(MediaFormat.KEY_COLOR_RANGE, dataSpace.range);
        }
        return format;
    }
}
