package unnamed;

import java.util.ArrayDeque;

/** The descriptor parser's stack of pushed global states. */
public final class ItemDeque extends ArrayDeque<Object> {
}
