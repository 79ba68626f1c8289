package unnamed;

/** Holds the host's result for a pending call. */
public final class ResultHolder {
    public final io.flutter.plugin.common.a result;

    public ResultHolder(io.flutter.plugin.common.a result) {
        this.result = result;
    }
}
