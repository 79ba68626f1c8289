package unnamed;

import java.util.concurrent.Future;

/**
 * An image capture in progress: it joins its tracker when made, and completing it takes it out
 * (DispatchTask2 28).
 */
public final class ProcessingState {
    public final TrackerHolder tracker;
    public final ListenerHolder listenerHolder;
    public final Future<?> captureFuture;
    public boolean aborted;

    public ProcessingState(TrackerHolder tracker, ListenerHolder listenerHolder, Future<?> captureFuture) {
        this.tracker = tracker;
        this.listenerHolder = listenerHolder;
        this.captureFuture = captureFuture;
        tracker.activeStates.add(this);
    }

    public void complete() {
        DispatchTask2 task = new DispatchTask2((byte) 28);
        task.target = tracker;
        task.argument = this;
        task.run();
    }
}
