package unnamed;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Function;

/** Hands requests to the handler of their route and the outcome to a listener, on its executor. */
public final class RequestDispatcher {
    public final Executor executor;
    public final Map<String, Function<DispatchRequest, Payload>> handlers;

    public RequestDispatcher(Executor executor, Map<String, Function<DispatchRequest, Payload>> handlers) {
        this.executor = executor;
        this.handlers = handlers;
    }

    private Payload handle(DispatchRequest request) {
        Function<DispatchRequest, Payload> handler = handlers.get(request.route);
        if (handler == null) {
            throw new IllegalArgumentException("No handler for " + request.route);
        }
        return handler.apply(request);
    }

    /** The results, or the failure, reach the listener through DispatchTask tag 1. */
    public void dispatch(DispatchRequest request, DispatchListener listener) {
        DispatchTask task = new DispatchTask((byte) 1);
        task.second = new ResultRelay(listener);
        try {
            task.third = handle(request).values;
        } catch (RuntimeException e) {
            task.first = e;
        }
        executor.execute(task);
    }

    /** The payload reaches the listener through DispatchTask2 kind 17. */
    public void dispatchForResult(DispatchRequest request, ResultListener listener) {
        DispatchTask2 task = new DispatchTask2((byte) 17);
        task.target = listener;
        task.argument = handle(request);
        executor.execute(task);
    }
}
