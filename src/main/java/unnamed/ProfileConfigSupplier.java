/*
 * Supplies an EncoderConfig from fields assigned after construction. get passes them to
 * DefaultConfigSupplier.build, together with profile.profile, so profile must be set before get is
 * called or it throws NullPointerException.
 */
package unnamed;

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
        return DefaultConfigSupplier.build(mimeType, profile.profile, profile, timebase, settings, resolution, dynamicRange, frameRateRange);
    }
}
