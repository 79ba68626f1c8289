package unnamed;

import io.flutter.plugin.common.MethodChannel;

/** Holds the host's result for a pending call. */
public final class ResultHolder {
    public final MethodChannel.Result result;

    public ResultHolder(MethodChannel.Result result) {
        this.result = result;
    }
}
