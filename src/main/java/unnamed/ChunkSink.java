/*
 * Passes chunks on to the consumer given at construction.
 */
package unnamed;

import java.util.function.Consumer;

public final class ChunkSink {
    public final Consumer<Chunk> chunkConsumer;

    public ChunkSink(Consumer<Chunk> chunkConsumer) {
        this.chunkConsumer = chunkConsumer;
    }
}
