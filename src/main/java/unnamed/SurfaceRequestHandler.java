package unnamed;

/** Takes the camera's video surface requests for the recorder (DispatchTask tag 23). */
public final class SurfaceRequestHandler {
    public final VideoRecorder recorder;

    public SurfaceRequestHandler(VideoRecorder recorder) {
        this.recorder = recorder;
    }
}
