/*
 * Single-method callback, so a lambda can implement it.
 */
package unnamed;

public interface ReleaseListener {
    void onReleased();
}
