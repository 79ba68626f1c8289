/*
 * Tracks one video encoder session: the encoder made by the factory, the surface request it
 * serves, and futures with their completers for readiness and release. Work runs on a serial
 * executor and a plain one.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * A video encoder session. state holds the ordinal + 1 of: not initialised, initialising, pending
 * release, ready, released.
 */
public final class EncoderSession {
    public final EncoderFactory encoderFactory;
    public final SerialExecutor sequentialExecutor;
    public final Executor executor;
    /**
     * Starts at 1, the first listed state: not initialised.
     */
    public int state = 1;
    public VideoSurfaceRequest request;
    public CompletableResult releaseFuture;
    public CompletableResult readyFuture;
    public Completer releaseCompleter;
    public Completer readyCompleter;
    public CodecEncoder encoder;

    public EncoderSession(EncoderFactory encoderFactory, SerialExecutor sequentialExecutor, Executor executor) {
        this.encoderFactory = encoderFactory;
        this.sequentialExecutor = sequentialExecutor;
        this.executor = executor;
    }

    @Override
    public String toString() {
        // Shows the state by name through StateNames, with the hash code in hex to tell sessions
        // apart.
        return "VideoEncoderSession@" + Integer.toHexString(hashCode()) + " state=" + StateNames.describe(state);
    }
}
