package unnamed;

public final class SelectionView {
    public final SelectionAdapter adapter;
    public boolean needsRefresh;

    public SelectionView(SelectionAdapter adapter) {
        this.adapter = adapter;
    }

    /** Rebinds what is marked and clears the mark. */
    public void refresh() {
        if (needsRefresh) {
            adapter.rebind();
            needsRefresh = false;
        }
    }
}
