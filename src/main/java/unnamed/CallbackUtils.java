/*
 * Delivers either a completion's value or an error to a result callback, as a boxed Kotlin Result.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

import kotlin.Result;

public final class CallbackUtils {
    private CallbackUtils() {
    }

    public static void deliverResult(Completion completion, ResultCallback callback) {
        callback.invoke(Result.box_impl(Result.constructor_impl(completion.value)));
    }

    /** An execution failure is delivered as its cause. */
    public static void deliverError(Exception error, ResultCallback callback) {
        // Unwraps an ExecutionException to its cause so the callback sees the real failure; one
        // with no cause is passed as is.
        Throwable cause = error instanceof ExecutionException && error.getCause() != null ? error.getCause() : error;
        callback.invoke(Result.box_impl(Result.constructor_impl(new Result.Failure(cause))));
    }
}
