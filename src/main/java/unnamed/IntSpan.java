/*
 * Iterates the ints from first upward by step for as long as they stay at or below last.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** The ints from first to last inclusive, step apart. */
public final class IntSpan implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public IntSpan(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new Iterator<Integer>() {
            // A long, so adding step past Integer.MAX_VALUE cannot wrap; e.g. first 2147483646,
            // last 2147483647, step 2 yields once and stops.
            private long next = first;

            @Override
            public boolean hasNext() {
                return next <= last;
            }

            @Override
            public Integer next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                int value = (int) next;
                next += step;
                return value;
            }
        };
    }
}
