package unnamed;

import kotlin.Result;

/** Answers a call that returns nothing with a successful Result (tags 3 to 8, one a call). */
public final class ResultTask implements Runnable {
    public final byte tag;
    public ResultCallback callback;

    public ResultTask(byte tag) {
        this.tag = tag;
    }

    @Override
    public void run() {
        callback.invoke(Result.box_impl(Result.constructor_impl(null)));
    }
}
