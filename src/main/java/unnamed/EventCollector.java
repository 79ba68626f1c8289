package unnamed;

/** Collects playback events for analytics, with the player's period queue. */
public final class EventCollector {
    public final PlayerHandle player;
    public final PeriodQueueTracker queueTracker = new PeriodQueueTracker();

    public EventCollector(PlayerHandle player) {
        this.player = player;
    }
}
