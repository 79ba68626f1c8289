/*
 * Creates the session's encoder from its factory, executor and the config, stores it on the
 * session, gives its input Surface to the request, then completes with that Surface; any exception
 * on the way completes exceptionally instead.
 */
package unnamed;

import android.view.Surface;

/** Makes the session's encoder and completes with its input Surface, which the request receives. */
public final class SurfaceResolver implements Resolver {
    public EncoderSession session;
    public VideoSurfaceRequest request;
    public EncoderConfig config;

    @Override
    public Object attachCompleter(Completer completer) {
        try {
            CodecEncoder encoder = session.encoderFactory.createEncoder(session.executor, config);
            // Stored before the Surface is read, so a later failure still leaves this encoder on
            // the session.
            session.encoder = encoder;
            Surface surface = ((SurfaceInput) encoder.input).surface;
            request.provideSurface(surface);
            completer.set(surface);
        } catch (Exception e) {
            completer.setException(e);
        }
        return "ConfigureSurfaceFuture " + session;
    }
}
