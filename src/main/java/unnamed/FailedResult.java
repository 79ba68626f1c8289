package unnamed;

/** A result that has already failed (tag 1: a refused call). */
public final class FailedResult extends ListenableResult {
    public final byte tag;

    public FailedResult(Throwable error, byte tag) {
        this.tag = tag;
        completeExceptionally(error);
    }
}
