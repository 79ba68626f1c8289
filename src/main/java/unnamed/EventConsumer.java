/*
 * Accepts media events, one call for each event.
 */
package unnamed;

public interface EventConsumer {
    void accept(MediaEvent event);
}
