package unnamed;

/** The user info of an RTSP URI. */
public final class RtspCredentials {
    public final String username;
    public final String password;

    public RtspCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
