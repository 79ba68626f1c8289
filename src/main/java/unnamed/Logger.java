/*
 * Writes error messages and their throwables to Android's log under a tag fixed at construction.
 */
package unnamed;

import android.util.Log;

public final class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void logError(String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
