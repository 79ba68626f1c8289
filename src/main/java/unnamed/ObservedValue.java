/*
 * Wraps one observed value of any type in a final field.
 */
package unnamed;

public final class ObservedValue {
    public final Object value;

    public ObservedValue(Object value) {
        this.value = value;
    }
}
