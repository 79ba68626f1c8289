package unnamed;

import java.util.concurrent.Executor;

/**
 * Keeps the network type for the app to read: 0 unknown, 1 offline, 2 Wi-Fi, 3 2G, 4 3G, 5 4G,
 * 6 other cellular, 7 Ethernet, 8 other, 9 5G SA, 10 5G NSA.
 */
public final class NetworkTypeListener {
    public final Executor executor;
    public volatile int networkType;

    public NetworkTypeListener(Executor executor) {
        this.executor = executor;
    }

    public void updateNetworkType(int networkType) {
        this.networkType = networkType;
    }
}
