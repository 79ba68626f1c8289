/*
 * Mutable holder for every EncoderConfig field; set the fields, then build copies them into a new
 * config.
 */
package unnamed;

import android.util.Size;

public final class EncoderConfigBuilder {
    public String mimeType;
    public int profile;
    public Timebase inputTimebase;
    public Size resolution;
    public int colorFormat;
    public DataSpace dataSpace;
    public int captureFrameRate;
    public int encodeFrameRate;
    public int keyFrameInterval;
    public int bitrate;

    /**
     * Each call makes a new config, so later changes to the builder leave earlier configs as they
     * were.
     */
    public EncoderConfig build() {
        return new EncoderConfig(this);
    }
}
