package unnamed;

/** Collects the lines of a reply. */
public final class ResponseBuilder {
    private final RtpInfoList lines;

    public ResponseBuilder(int capacity) {
        this.lines = new RtpInfoList(capacity);
    }

    public void add(String line) {
        lines.add(line);
    }

    public RtpInfoList build() {
        return lines;
    }
}
