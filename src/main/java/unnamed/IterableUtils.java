/*
 * Static helpers that copy an iterable into a list or an insertion-ordered set, or join its
 * elements into a string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public final class IterableUtils {
    private IterableUtils() {
    }

    /** The first count elements, in order. */
    public static <T> List<T> take(Iterable<T> iterable, int count) {
        ArrayList<T> list = new ArrayList<>();
        Iterator<T> iterator = iterable.iterator();
        // Stops once count elements are taken, so a finite count works on an endless iterable; a
        // count of 0 or less returns an empty list.
        while (list.size() < count && iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }

    public static <T> List<T> toList(Iterable<T> iterable) {
        return take(iterable, Integer.MAX_VALUE);
    }

    public static <T> Set<T> toSet(Iterable<T> iterable) {
        // LinkedHashSet keeps the first of any duplicates, in iteration order.
        return new LinkedHashSet<>(toList(iterable));
    }

    /**
     * Joins the transformed elements. Bits 1, 2 and 4 of defaults select the default separator
     * (", "), prefix and postfix (both empty) in place of the given ones.
     */
    public static String joinToString(Iterable<?> iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, Function<Object, CharSequence> transform, int defaults) {
        // E.g. defaults 6 with separator "|" over [a, b] gives "a|b": bit 2 drops the prefix and
        // bit 4 the postfix.
        StringBuilder builder = new StringBuilder((defaults & 2) != 0 ? "" : prefix);
        int index = 0;
        for (Object element : iterable) {
            // The separator goes before every element except the first.
            if (index++ > 0) {
                builder.append((defaults & 1) != 0 ? ", " : separator);
            }
            // Without a transform, String.valueOf is used, so a null element prints as "null".
            builder.append(transform == null ? String.valueOf(element) : transform.apply(element));
        }
        return builder.append((defaults & 4) != 0 ? "" : postfix).toString();
    }
}
