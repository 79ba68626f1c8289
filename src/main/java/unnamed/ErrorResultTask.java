package unnamed;

import kotlin.Result;

/** Tag 2: a failed start reaches the callback as a CaptureException with its code and cause. */
public final class ErrorResultTask implements Runnable {
    public final byte tag;
    public ResultCallback callback;
    public int errorCode;
    public Throwable error;

    public ErrorResultTask(byte tag) {
        this.tag = tag;
    }

    @Override
    public void run() {
        CaptureException failure = new CaptureException("startCapture failed (rc=" + errorCode + ")", error);
        failure.errorCode = errorCode;
        callback.invoke(Result.box_impl(Result.constructor_impl(new Result.Failure(failure))));
    }
}
