package unnamed;

/** Completes its future once, with a value or an exception. */
public final class Completer {
    public final CompletableResult future;

    public Completer(CompletableResult future) {
        this.future = future;
    }

    public boolean set(Object value) {
        return future.complete(value);
    }

    public boolean setException(Throwable error) {
        return future.completeExceptionally(error);
    }
}
