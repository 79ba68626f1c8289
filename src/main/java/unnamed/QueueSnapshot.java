package unnamed;

/** The player's media period queue at one moment, playing period first. */
public final class QueueSnapshot {
    private final PeriodList periods;

    public QueueSnapshot(PeriodList periods) {
        this.periods = periods;
    }

    public PeriodList getPeriods() {
        return periods;
    }
}
