/*
 * Pairs an integer request id with the ProcessingState it belongs to; both fields are final.
 */
package unnamed;

public final class ProcessingRequest {
    public final int requestId;
    public final ProcessingState processingState;

    public ProcessingRequest(int requestId, ProcessingState processingState) {
        this.requestId = requestId;
        this.processingState = processingState;
    }
}
