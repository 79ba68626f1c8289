package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An SDP session description: its session lines and its media sections. */
public final class ParsedBody {
    public final List<String> sessionLines = new ArrayList<>();
    public final List<Media> media = new ArrayList<>();

    /** A media section: its m= line and its attributes (a=name:value). */
    public static final class Media {
        public final String mediaLine;
        public final Map<String, String> attributes = new LinkedHashMap<>();

        public Media(String mediaLine) {
            this.mediaLine = mediaLine;
        }
    }
}
