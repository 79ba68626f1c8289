// Stand-in for the error-reporting library's state check: g refuses with the message.
package io.sentry;

public final class c {
    private c() {
    }

    public static void g(String message) {
        throw new IllegalStateException(message);
    }
}
