/*
 * Single-method callback taking a SnapshotEvent, so a lambda can implement it.
 */
package unnamed;

public interface SnapshotListener {
    void accept(SnapshotEvent event);
}
