/*
 * Permission and state checks shared across the app.
 */
package unnamed;

import android.content.Context;
import android.os.Process;

public final class CompatUtils {
    private CompatUtils() {
    }

    /** 0 when the permission is granted, -1 when it is not. */
    public static int checkSelfPermission(Context context, String permission) {
        // Checks against this process's own pid and uid, so the answer is for the app itself.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
