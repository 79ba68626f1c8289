/*
 * An Entry that returns the name and observer it was built with; neither changes afterwards.
 */
package unnamed;

public final class NamedEntry implements Entry {
    private final String name;
    private final EntryObserver observer;

    public NamedEntry(String name, EntryObserver observer) {
        this.name = name;
        this.observer = observer;
    }

    public String getName() {
        return name;
    }

    @Override
    public EntryObserver getObserver() {
        return observer;
    }
}
