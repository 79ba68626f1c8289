// Stand-in for the host's method-call result, which the host hands in: b answers with a value,
// c with an error code, message and details.
package io.flutter.plugin.common;

public interface a {
    void b(Object value);

    void c(String code, String message, Object details);
}
