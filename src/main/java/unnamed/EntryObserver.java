/*
 * Receives each event for an entry, one call per event.
 */
package unnamed;

public interface EntryObserver {
    void onEvent(EntryEvent event);
}
