/*
 * Holds one mutable, untyped state reference, null until assigned.
 */
package unnamed;

public final class SelectionStateHolder {
    public Object state;
}
