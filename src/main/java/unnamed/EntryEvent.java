/*
 * Wraps one piece of data that is handed to an entry's observer.
 */
package unnamed;

public final class EntryEvent {
    public final Object data;

    public EntryEvent(Object data) {
        this.data = data;
    }
}
