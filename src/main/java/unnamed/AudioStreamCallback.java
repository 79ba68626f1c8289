/*
 * Tells the app whether the stream's audio is now silenced or audible.
 */
package unnamed;

public interface AudioStreamCallback {
    void onSilenceStateChanged(boolean silenced);
}
