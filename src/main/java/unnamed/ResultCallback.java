package unnamed;

/** Receives a kotlin.Result: the value on success, a Result.Failure with the cause on failure. */
public interface ResultCallback {
    void invoke(Object result);
}
