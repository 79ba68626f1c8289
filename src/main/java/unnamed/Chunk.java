/*
 * One block of bytes, held as given without copying.
 */
package unnamed;

public final class Chunk {
    public final byte[] data;

    public Chunk(byte[] data) {
        this.data = data;
    }
}
