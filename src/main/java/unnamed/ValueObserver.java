/*
 * Single-method callback receiving an ObservedValue, so a lambda can implement it.
 */
package unnamed;

public interface ValueObserver {
    void onValue(ObservedValue value);
}
