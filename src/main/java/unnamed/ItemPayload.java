/*
 * Wraps one value of any type in a final field.
 */
package unnamed;

public final class ItemPayload {
    public final Object value;

    public ItemPayload(Object value) {
        this.value = value;
    }
}
