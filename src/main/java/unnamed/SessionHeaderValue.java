/*
 * Immutable pairing of an id with a timeout in milliseconds.
 */
package unnamed;

public final class SessionHeaderValue {
    public final Object id;
    public final long timeoutMs;

    public SessionHeaderValue(Object id, long timeoutMs) {
        this.id = id;
        this.timeoutMs = timeoutMs;
    }
}
