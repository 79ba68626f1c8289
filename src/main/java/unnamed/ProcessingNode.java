/*
 * Same shape as ProcessingGroup: a GlRenderer and a volatile closed flag.
 */
package unnamed;

public final class ProcessingNode {
    public final GlRenderer processor;
    public volatile boolean closed;

    public ProcessingNode(GlRenderer processor) {
        this.processor = processor;
    }
}
