// Stand-in for the Kotlin standard library's Result, whose box-impl and constructor-impl Java
// cannot call: a boxed value that is either a success value or a Failure with its exception.
package kotlin;

public final class Result {
    public final Object value;

    private Result(Object value) {
        this.value = value;
    }

    public static Object constructor_impl(Object value) {
        return value;
    }

    public static Result box_impl(Object value) {
        return new Result(value);
    }

    public Throwable exceptionOrNull() {
        return value instanceof Failure ? ((Failure) value).exception : null;
    }

    public Object getOrNull() {
        return value instanceof Failure ? null : value;
    }

    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
