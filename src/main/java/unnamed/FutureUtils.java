package unnamed;

import com.google.common.util.concurrent.FutureCallback;

import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;

public final class FutureUtils {
    private FutureUtils() {
    }

    /** Makes a future and hands its completer to the resolver. */
    public static CompletableResult getFuture(Resolver resolver) {
        CompletableResult future = new CompletableResult();
        Completer completer = new Completer(future);
        try {
            resolver.attachCompleter(completer);
        } catch (RuntimeException e) {
            completer.setException(e);
        }
        return future;
    }

    /** Tells the callback of the outcome, on the executor. */
    public static void addCallback(ListenableResult future, FutureCallback<Object> callback, Executor executor) {
        future.whenComplete((value, error) -> executor.execute(() -> {
            if (error == null) {
                callback.onSuccess(value);
            } else {
                callback.onFailure(error instanceof CompletionException && error.getCause() != null ? error.getCause() : error);
            }
        }));
    }

    /** A future with the same outcome, whose cancellation leaves the original alone. */
    public static ListenableResult nonCancellationPropagating(ListenableResult future) {
        ListenableResult result = new ListenableResult();
        future.whenComplete((value, error) -> {
            if (error == null) {
                result.complete(value);
            } else {
                result.completeExceptionally(error);
            }
        });
        return result;
    }
}
