/*
 * Concrete SurfaceRegistryBase with nothing added; its state and listener set come from the base.
 */
package unnamed;

public final class SurfaceRegistry extends SurfaceRegistryBase {
}
