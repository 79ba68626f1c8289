/*
 * Pairs a MIME type with the EncoderProfile chosen for it; both are final.
 */
package unnamed;

public final class ResolvedEncoderInfo {
    public final String mimeType;
    public final EncoderProfile profile;

    public ResolvedEncoderInfo(String mimeType, EncoderProfile profile) {
        this.mimeType = mimeType;
        this.profile = profile;
    }
}
