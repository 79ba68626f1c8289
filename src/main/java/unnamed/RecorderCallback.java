package unnamed;

import com.google.common.util.concurrent.FutureCallback;

/** Tag 25: the recorder keeps the configured session's encoder, or logs and keeps the error. */
public final class RecorderCallback implements FutureCallback<Object> {
    public final byte tag;
    public Object first;
    public Object second;

    public RecorderCallback(byte tag) {
        this.tag = tag;
    }

    @Override
    public void onSuccess(Object surface) {
        ((SurfaceRequestHandler) second).recorder.videoEncoder = ((EncoderSession) first).encoder;
    }

    @Override
    public void onFailure(Throwable error) {
        LogUtil.warnWithCause("Recorder", "VideoEncoder Setup error", error);
        ((SurfaceRequestHandler) second).recorder.setupError = error;
    }
}
