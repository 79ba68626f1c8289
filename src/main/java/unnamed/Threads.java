/*
 * Main-thread helpers: isMainThread asks the main Looper whether it belongs to the caller's
 * thread, and checkMainThread passes that answer with a message to CompatUtils.checkState.
 */
package unnamed;

import android.os.Looper;

public final class Threads {
    private Threads() {
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().isCurrentThread();
    }

    public static void checkMainThread() {
        CompatUtils.checkState("Not in application's main thread", isMainThread());
    }
}
