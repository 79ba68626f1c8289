package unnamed;

import java.util.List;

/** Joins a message's body lines with the line separator. */
public final class RtspBodyDecoder {
    private final String lineSeparator;

    public RtspBodyDecoder(String lineSeparator) {
        this.lineSeparator = lineSeparator;
    }

    public String decode(List<String> lines) {
        return String.join(lineSeparator, lines);
    }
}
