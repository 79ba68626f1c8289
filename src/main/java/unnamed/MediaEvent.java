/*
 * Holds a single event name in a final field.
 */
package unnamed;

public final class MediaEvent {
    public final String name;

    public MediaEvent(String name) {
        this.name = name;
    }
}
