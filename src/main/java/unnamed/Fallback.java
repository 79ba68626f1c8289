package unnamed;

import android.util.Log;

public final class Fallback {
    private Fallback() {
    }

    /** A status with no reason phrase: logged, and the reply is not written. */
    public static void invalidStatus() {
        Log.w("RtspClient", "Unknown status code: no reply is written");
    }
}
