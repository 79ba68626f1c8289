package unnamed;

/** Told of surface updates while registered with a SurfaceRegistry. */
public interface SurfaceUpdateListener {
}
