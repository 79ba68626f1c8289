package unnamed;

/** A metrics snapshot, naming the source it was taken of. */
public final class SnapshotEvent {
    public MetricsSource source;
}
