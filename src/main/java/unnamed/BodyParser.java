/*
 * Splits SDP text into lines. Lines before the first m= line are kept whole as session lines. Each
 * m= line opens a media section that gathers the a= attributes after it, and any other line type
 * inside a section is dropped.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Parses an SDP session description. */
public final class BodyParser {
    private static final Pattern LINE = Pattern.compile("([a-z])=(.*)");

    private BodyParser() {
    }

    public static ParsedBody parse(String sdp) throws RtspParseException {
        ParsedBody body = new ParsedBody();
        ParsedBody.Media media = null;
        // Accepts both CRLF and LF line ends, and skips blank lines.
        for (String line : sdp.split("\r?\n")) {
            if (line.isEmpty()) {
                continue;
            }
            Matcher matcher = LINE.matcher(line);
            // Any non-empty line not shaped as one lowercase letter, '=', then a value fails the
            // whole parse.
            if (!matcher.matches()) {
                throw RtspParseException.create("Malformed SDP line: " + line, null);
            }
            String type = matcher.group(1);
            String value = matcher.group(2);
            if (type.equals("m")) {
                media = new ParsedBody.Media(value);
                body.media.add(media);
            } else if (media == null) {
                body.sessionLines.add(line);
            } else if (type.equals("a")) {
                // Splits only at the first colon, so "rtpmap:96 H264/90000" gives name rtpmap and
                // value "96 H264/90000"; a bare "recvonly" gets an empty value.
                String[] attribute = value.split(":", 2);
                media.attributes.put(attribute[0], attribute.length == 2 ? attribute[1] : "");
            }
        }
        return body;
    }
}
