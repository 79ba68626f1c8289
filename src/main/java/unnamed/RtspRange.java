/*
 * parse accepts only npt ranges and turns seconds into milliseconds by truncation; defaultRange is
 * the open range from 0.
 */
package unnamed;

/** A Range header's npt times in milliseconds; endMs is -1 for an open end. */
public final class RtspRange {
    public static final RtspRange defaultRange = new RtspRange(0, -1);

    public final long startMs;
    public final long endMs;

    public RtspRange(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    /** Example: "npt=10.5-20" gives 10500 to 20000; "npt=now-" starts at 0. */
    public static RtspRange parse(String header) throws RtspParseException {
        if (!header.startsWith("npt=")) {
            throw RtspParseException.create("Unsupported range: " + header, null);
        }
        // Limit 2 makes only the first dash a separator; "npt=5" has no dash, so the end stays
        // open at -1.
        String[] times = header.substring(4).split("-", 2);
        try {
            // The cast truncates, e.g. 1.2345 seconds gives 1234 ms.
            long start = times[0].equals("now") ? 0 : (long) (Double.parseDouble(times[0]) * 1000);
            long end = times.length < 2 || times[1].isEmpty() ? -1 : (long) (Double.parseDouble(times[1]) * 1000);
            return new RtspRange(start, end);
        } catch (NumberFormatException e) {
            throw RtspParseException.create("Invalid range: " + header, e);
        }
    }
}
