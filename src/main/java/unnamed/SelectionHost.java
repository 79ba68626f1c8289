/*
 * Holds one final reference to a SelectionStateHolder.
 */
package unnamed;

public final class SelectionHost {
    public final SelectionStateHolder holder;

    public SelectionHost(SelectionStateHolder holder) {
        this.holder = holder;
    }
}
