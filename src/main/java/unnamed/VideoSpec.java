package unnamed;

/** What the app asks of the video: its settings, and its mime type or null for the default. */
public final class VideoSpec {
    public final VideoSettings settings;
    public final String mimeType;

    public VideoSpec(VideoSettings settings, String mimeType) {
        this.settings = settings;
        this.mimeType = mimeType;
    }
}
