/*
 * Pairs a position with its ItemPayload, both final and exposed only through getters.
 */
package unnamed;

public final class SelectableItem {
    private final int position;
    private final ItemPayload payload;

    public SelectableItem(int position, ItemPayload payload) {
        this.position = position;
        this.payload = payload;
    }

    public int getPosition() {
        return position;
    }

    public ItemPayload getPayload() {
        return payload;
    }
}
