/*
 * Bundles the video side's factory, executors and current session objects. The constructor wraps
 * the given executor in a SerialExecutor and builds the first EncoderSession from the factory,
 * that serial executor and the plain executor, so the session can run work either one task at a
 * time or directly.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/** The recorder's video side: its encoder session, config and encoder. */
public final class VideoRecorder {
    public final EncoderFactory encoderFactory;
    public final Executor executor;
    public final SerialExecutor sequentialExecutor;
    /** Holds the current VideoSpec. */
    public final ObservableHolder mediaSpecObservable = new ObservableHolder();
    /** The encoder profiles that the device offers, by dynamic range. */
    public final Map<RangeSpec, EncoderProfile> encoderInfoProvider = new HashMap<>();
    public boolean applyDataSpaceWorkaround;
    public boolean persistentRecording;
    public EncoderSession encoderSession;
    public EncoderConfig videoEncoderConfig;
    public CodecEncoder videoEncoder;
    public Throwable setupError;

    public VideoRecorder(EncoderFactory encoderFactory, Executor executor) {
        this.encoderFactory = encoderFactory;
        this.executor = executor;
        // Assigned before the session below is built, since the session receives it.
        this.sequentialExecutor = new SerialExecutor(executor);
        this.encoderSession = new EncoderSession(encoderFactory, sequentialExecutor, executor);
    }

    /**
     * Static, so it unwraps any holder, not just this recorder's: it reads the holder's value and
     * then that value's own value field.
     */
    public static Object getObservableValue(ObservableHolder observable) {
        return observable.value.value;
    }

    public boolean hasPersistentRecording() {
        return persistentRecording;
    }
}
