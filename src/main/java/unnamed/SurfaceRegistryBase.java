package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/** The surface update listeners: those registered and those waiting for a surface. */
public class SurfaceRegistryBase {
    public final RegistryState state = new RegistryState();
    public final Set<SurfaceUpdateListener> pendingListeners = new LinkedHashSet<>();
}
