package unnamed;

import java.util.List;

/** What the app is told of an input device; channelCount is 0 while unknown. */
public final class DeviceInfo {
    public final String id;
    public final String name;
    public final long channelCount;
    public final List<Integer> sampleRates;

    public DeviceInfo(String id, String name, long channelCount, List<Integer> sampleRates) {
        this.id = id;
        this.name = name;
        this.channelCount = channelCount;
        this.sampleRates = sampleRates;
    }
}
