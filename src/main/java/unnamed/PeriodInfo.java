package unnamed;

/** The player's current period as last resolved: its uid and index in the timeline. */
public final class PeriodInfo {
    public Object uid;
    public int index = -1;
}
