/*
 * Holds the EventCollector it was built with in a final field.
 */
package unnamed;

public final class PlaybackEventListener {
    public final EventCollector collector;

    public PlaybackEventListener(EventCollector collector) {
        this.collector = collector;
    }
}
