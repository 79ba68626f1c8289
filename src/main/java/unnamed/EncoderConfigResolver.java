package unnamed;

import android.media.MediaFormat;

import java.util.Map;

public final class EncoderConfigResolver {
    private EncoderConfigResolver() {
    }

    /**
     * The device's profile for the dynamic range, unless the spec asks for another mime type;
     * without one, the spec's mime type, or HEVC for more than 8 bits and AVC otherwise.
     */
    public static ResolvedEncoderInfo resolve(Map<RangeSpec, EncoderProfile> provider, RangeSpec dynamicRange, VideoSpec spec) {
        EncoderProfile profile = provider.get(dynamicRange);
        if (profile != null && (spec.mimeType == null || spec.mimeType.equals(profile.mimeType))) {
            return new ResolvedEncoderInfo(profile.mimeType, profile);
        }
        String mimeType = spec.mimeType != null ? spec.mimeType : dynamicRange.bitDepth > 8 ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        return new ResolvedEncoderInfo(mimeType, null);
    }
}
