package unnamed;

/** An encoder profile that the device offers: the bitrate it gives at its size and frame rate. */
public final class EncoderProfile {
    public final String mimeType;
    public final int profile;
    public final int bitrate;
    public final int frameRate;
    public final int width;
    public final int height;

    public EncoderProfile(String mimeType, int profile, int bitrate, int frameRate, int width, int height) {
        this.mimeType = mimeType;
        this.profile = profile;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        this.width = width;
        this.height = height;
    }
}
