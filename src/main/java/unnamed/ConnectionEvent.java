/*
 * Reports a peer connecting when connected is true, and disconnecting otherwise.
 */
package unnamed;

public final class ConnectionEvent {
    public final String peer;
    public final boolean connected;

    public ConnectionEvent(String peer, boolean connected) {
        this.peer = peer;
        this.connected = connected;
    }
}
