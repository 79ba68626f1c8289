/*
 * Carries a completed call's value, which CallbackUtils delivers as a success.
 */
package unnamed;

public final class Completion {
    public final Object value;

    public Completion(Object value) {
        this.value = value;
    }
}
