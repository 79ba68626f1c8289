/*
 * Exposes the observer that receives this entry's events.
 */
package unnamed;

public interface Entry {
    EntryObserver getObserver();
}
