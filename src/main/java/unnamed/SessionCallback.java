package unnamed;

import com.google.common.util.concurrent.FutureCallback;

/** The session is ready once its surface is; a failed surface releases it. */
public final class SessionCallback implements FutureCallback<Object> {
    public EncoderSession session;

    @Override
    public void onSuccess(Object surface) {
        session.state = 4;
        session.readyCompleter.set(session.encoder);
    }

    @Override
    public void onFailure(Throwable error) {
        session.state = 5;
        session.readyCompleter.setException(error);
        session.releaseCompleter.set(null);
    }
}
