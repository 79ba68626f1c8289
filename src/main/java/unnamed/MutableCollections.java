package unnamed;

import java.util.Collection;

public final class MutableCollections {
    private MutableCollections() {
    }

    /** Adds every element of the range to the collection, in order. */
    public static <T> boolean addAll(Iterable<? extends T> elements, Collection<T> target) {
        boolean changed = false;
        for (T element : elements) {
            changed |= target.add(element);
        }
        return changed;
    }
}
