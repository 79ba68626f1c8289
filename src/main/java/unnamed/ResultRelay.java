package unnamed;

/** Passes a dispatch's outcome to its listener (DispatchTask tag 1). */
public final class ResultRelay {
    public final DispatchListener listener;

    public ResultRelay(DispatchListener listener) {
        this.listener = listener;
    }
}
