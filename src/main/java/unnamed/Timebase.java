package unnamed;

/** The clock that the input frames' timestamps use. */
public enum Timebase {
    UPTIME,
    REALTIME
}
