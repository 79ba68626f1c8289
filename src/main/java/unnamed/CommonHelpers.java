/*
 * Small helpers for state ordinals and for building strings.
 */
package unnamed;

public final class CommonHelpers {
    private CommonHelpers() {
    }

    /** State fields hold ordinal + 1, with 0 for none. */
    public static int ordinalOf(int state) {
        // ordinalOf(1) gives 0, and the none state 0 gives -1.
        return state - 1;
    }

    /**
     * Appends each part's string form in order; a null part appends "null".
     */
    public static StringBuilder startBuilder(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
