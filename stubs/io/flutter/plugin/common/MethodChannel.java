// Stand-in for the host's method channel, of which only the call result is used: the host hands
// the result in, success answers with a value and error with a code, message and details.
package io.flutter.plugin.common;

public final class MethodChannel {
    private MethodChannel() {
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
