/*
 * Static helpers for RTSP text: patterns for status and request lines, mapping between method
 * names and ids, parsers for the Public, Session and WWW-Authenticate headers, and splitting
 * credentials off a URI. RtspMessage.buildRequest uses removeUserInfo, RtspAuthInfo uses
 * methodName and RtspSession takes its credentials from parseCredentials. Malformed Session and
 * authentication headers raise the checked RtspParseException, while an unknown method name raises
 * IllegalArgumentException.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RtspMessageUtil {
    /**
     * Group 1 is the numeric status code, group 2 the reason phrase.
     */
    public static final Pattern statusLinePattern = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)");
    /**
     * Group 1 is the method name, group 2 the request URI.
     */
    public static final Pattern requestLinePattern = Pattern.compile("([A-Z_]+) (.+) RTSP/1\\.0");
    public static final String lineSeparator = "\r\n";
    /** Method ids are their index here plus one: 2 DESCRIBE, 4 OPTIONS, 6 PLAY, 10 SETUP. */
    private static final String[] METHODS = {"ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY", "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN"};
    /**
     * Group 1 is the session id; the optional group 2 is the timeout in seconds.
     */
    private static final Pattern SESSION = Pattern.compile("([\\w$\\-_.+]+)(?:;\\s?timeout=(\\d+))?");
    /**
     * Each match gives a parameter name and its value without surrounding quotes; a value ends at
     * a quote or comma.
     */
    private static final Pattern AUTH_PARAMETER = Pattern.compile("(\\w+)=\"?([^\",]*)\"?");

    private RtspMessageUtil() {
    }

    public static String methodName(int method) {
        // Ids outside 1 to 12 throw ArrayIndexOutOfBoundsException.
        return METHODS[method - 1];
    }

    public static int parseMethod(String name) {
        for (int i = 0; i < METHODS.length; i++) {
            if (METHODS[i].equals(name)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("Unknown RTSP method: " + name);
    }

    /** The methods a Public header lists; none when it is missing. */
    public static List<Integer> parsePublicHeader(String header) {
        List<Integer> methods = new ArrayList<>();
        if (header != null) {
            // Splits on a comma and optional space, e.g. "OPTIONS, DESCRIBE" gives 4 and 2; one
            // unknown name makes parseMethod throw, failing the whole parse.
            for (String name : header.split(",\\s?")) {
                methods.add(parseMethod(name.trim()));
            }
        }
        return methods;
    }

    /** "id;timeout=30" gives the id and 30000 ms; without a timeout, 60000 ms. */
    public static SessionHeaderValue parseSessionHeader(String header) throws RtspParseException {
        Matcher matcher = SESSION.matcher(header);
        // matches needs the whole header to fit, so trailing text other than ;timeout= is refused.
        if (!matcher.matches()) {
            throw RtspParseException.create("Invalid Session header: " + header, null);
        }
        String timeout = matcher.group(2);
        return new SessionHeaderValue(matcher.group(1), timeout == null ? 60000 : Long.parseLong(timeout) * 1000);
    }

    public static RtspAuthInfo parseAuthHeader(String header) throws RtspParseException {
        String[] parts = header.trim().split("\\s+", 2);
        // Scheme names compare ignoring case; 0 marks an unsupported scheme.
        int scheme = parts[0].equalsIgnoreCase("Basic") ? 1 : parts[0].equalsIgnoreCase("Digest") ? 2 : 0;
        if (scheme == 0) {
            throw RtspParseException.create("Unsupported authentication scheme: " + header, null);
        }
        String realm = null;
        String nonce = null;
        String opaque = null;
        // A bare scheme with no parameters is matched against an empty string, leaving realm,
        // nonce and opaque null.
        Matcher matcher = AUTH_PARAMETER.matcher(parts.length == 2 ? parts[1] : "");
        while (matcher.find()) {
            switch (matcher.group(1)) {
                case "realm":
                    realm = matcher.group(2);
                    break;
                case "nonce":
                    nonce = matcher.group(2);
                    break;
                case "opaque":
                    opaque = matcher.group(2);
                    break;
                // Other parameters, such as algorithm or qop, are ignored.
                default:
                    break;
            }
        }
        return new RtspAuthInfo(scheme, realm, nonce, opaque);
    }

    /** The URI without its user info, which an RTSP request URI never carries. */
    public static Uri removeUserInfo(Uri uri) {
        String userInfo = uri.getEncodedUserInfo();
        if (userInfo == null) {
            return uri;
        }
        // Drops the user info and its '@' from the encoded authority, e.g. user:pw@host:554
        // becomes host:554.
        return uri.buildUpon().encodedAuthority(uri.getEncodedAuthority().substring(userInfo.length() + 1)).build();
    }

    /** The URI's user info as credentials, or null without one. */
    public static RtspCredentials parseCredentials(Uri uri) {
        String userInfo = uri.getUserInfo();
        if (userInfo == null || !userInfo.contains(":")) {
            return null;
        }
        // Limit 2 keeps any further colons in the password, e.g. a:b:c gives user a and password
        // b:c.
        String[] parts = userInfo.split(":", 2);
        return new RtspCredentials(parts[0], parts[1]);
    }
}
