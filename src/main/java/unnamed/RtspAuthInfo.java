/*
 * Holds a challenge as RtspMessageUtil.parseAuthHeader builds it, and RtspMessage.buildRequest
 * asks it for an Authorization value on each request once credentials are known. md5 supplies the
 * lowercase hex digests the Digest computation chains together.
 */
package unnamed;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/** A WWW-Authenticate challenge: scheme 1 Basic, 2 Digest. */
public final class RtspAuthInfo {
    public final int scheme;
    public final String realm;
    public final String nonce;
    public final String opaque;

    public RtspAuthInfo(int scheme, String realm, String nonce, String opaque) {
        this.scheme = scheme;
        this.realm = realm;
        this.nonce = nonce;
        this.opaque = opaque;
    }

    /** The Authorization header that answers this challenge for the request. */
    public String authorization(RtspCredentials credentials, Uri uri, int method) {
        // Any scheme other than 1 is answered as Digest; parseAuthHeader only produces 1 or 2.
        if (scheme == 1) {
            String token = credentials.username + ":" + credentials.password;
            return "Basic " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8));
        }
        // HA1 = MD5(user:realm:password), HA2 = MD5(method:uri), response = MD5(HA1:nonce:HA2); no
        // qop or cnonce is sent, so only the nonce ties the response to this challenge.
        String ha1 = md5(credentials.username + ":" + realm + ":" + credentials.password);
        // The uri is used as its string form; buildRequest strips user info first, so the password
        // never enters HA2 or the uri field.
        String ha2 = md5(RtspMessageUtil.methodName(method) + ":" + uri);
        String response = md5(ha1 + ":" + nonce + ":" + ha2);
        String header = "Digest username=\"" + credentials.username + "\", realm=\"" + realm + "\", nonce=\"" + nonce + "\", uri=\"" + uri + "\", response=\"" + response + "\"";
        // opaque is echoed back only when the challenge carried one.
        return opaque == null ? header : header + ", opaque=\"" + opaque + "\"";
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros, so each byte gives two hex digits and every digest
                // gives 32.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on the Java platform, so the checked
            // exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
