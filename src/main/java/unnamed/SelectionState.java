/*
 * Links a SelectionView with a mutable selected key, null until set.
 */
package unnamed;

public final class SelectionState {
    public final SelectionView view;
    public String selectedKey;

    public SelectionState(SelectionView view) {
        this.view = view;
    }
}
