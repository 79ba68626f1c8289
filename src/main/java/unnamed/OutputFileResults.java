/*
 * Carries the Uri of a saved capture in a final field.
 */
package unnamed;

import android.net.Uri;

public final class OutputFileResults {
    public final Uri savedUri;

    public OutputFileResults(Uri savedUri) {
        this.savedUri = savedUri;
    }
}
