package unnamed;

/** A result that its Completer completes. */
public final class CompletableResult extends ListenableResult {
}
