/*
 * Holds the one AudioStream that an audio source is hosted on.
 */
package unnamed;

public final class AudioSourceHost {
    public final AudioStream audioStream;

    public AudioSourceHost(AudioStream audioStream) {
        this.audioStream = audioStream;
    }
}
