/*
 * RequestDispatcher.dispatchForResult hands its handler's Payload here through DispatchTask2 kind
 * 17.
 */
package unnamed;

public interface ResultListener {
    void onResult(Payload payload);
}
