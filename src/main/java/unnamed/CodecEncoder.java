package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * A video encoder over a MediaCodec with surface input. state holds GAPS.md's encoder states: 1
 * configured, 2 started, 3 paused, 4 stopping, 5 pending start, 6 pending start paused, 7 pending
 * release, 8 error, 9 released.
 */
public final class CodecEncoder {
    public final String tag = "VideoEncoder";
    public final Executor executor;
    public final MediaFormat format;
    public final MediaCodec mediaCodec;
    public Object input;
    public volatile int state;
    public boolean forceStop;
    public boolean preferStop;
    public boolean codecReset;

    public CodecEncoder(EncoderConfig config, Executor executor) throws IOException {
        this.executor = executor;
        this.format = config.toMediaFormat();
        this.mediaCodec = MediaCodec.createEncoderByType(config.mimeType);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        this.input = new SurfaceInput(mediaCodec.createInputSurface());
        this.state = 1;
    }

    public void setState(int state) {
        LogUtil.debug(tag, "Transitioning encoder internal state: " + this.state + " --> " + state);
        this.state = state;
    }

    /** Returns the codec to its configured state. */
    public void resetState() {
        mediaCodec.reset();
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codecReset = false;
    }

    public void start() {
        mediaCodec.start();
        codecReset = false;
        setState(2);
    }

    public void pause() {
        setState(3);
    }

    public void finishRelease() {
        mediaCodec.release();
        setState(9);
    }
}
