package unnamed;

import java.util.LinkedHashMap;

/** The state of a HID report descriptor walk (DispatchTask tag 2). */
public final class DescriptorParser {
    public int position;
    public GlobalState globals;
    public ItemDeque globalStack;
    public LinkedHashMap<Integer, Integer> reportOffsets;
    public Integer usageMinimum;
    public Integer usageMaximum;

    /** An extended usage as (page, id): 0x000B0020 gives (11, 32). */
    public ValuePair splitUsage(int usage) {
        return new ValuePair(usage >>> 16, usage & 0xffff);
    }
}
