/*
 * Applies connection events to a set of peers.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/** Keeps the peers that are connected. */
public final class ConnectionManager {
    /**
     * Keeps insertion order and holds no duplicates; a repeated connect or a disconnect of an
     * unknown peer changes nothing.
     */
    public final Set<String> connectedPeers = new LinkedHashSet<>();

    public void handleEvent(ConnectionEvent event) {
        if (event.connected) {
            connectedPeers.add(event.peer);
        } else {
            connectedPeers.remove(event.peer);
        }
    }
}
