package unnamed;

import java.util.List;

/** A USB Audio Class input as its configuration descriptor gives it. */
public final class UacInputProfile {
    public final int channelCount;
    public final int bitDepth;
    public final List<Integer> sampleRates;

    public UacInputProfile(int channelCount, int bitDepth, List<Integer> sampleRates) {
        this.channelCount = channelCount;
        this.bitDepth = bitDepth;
        this.sampleRates = sampleRates;
    }
}
