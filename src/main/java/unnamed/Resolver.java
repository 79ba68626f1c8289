package unnamed;

/** Is handed the completer of the future that FutureUtils.getFuture makes; returns a label. */
public interface Resolver {
    Object attachCompleter(Completer completer);
}
