/*
 * Pairs a GlRenderer with a closed flag; volatile makes one thread's write visible to others.
 */
package unnamed;

public final class ProcessingGroup {
    public final GlRenderer processor;
    public volatile boolean closed;

    public ProcessingGroup(GlRenderer processor) {
        this.processor = processor;
    }
}
