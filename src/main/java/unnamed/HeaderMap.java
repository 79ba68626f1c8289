package unnamed;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

/** Header values by canonical name, in the order they came. */
public final class HeaderMap {
    public final Map<String, List<String>> map;

    public HeaderMap(Map<String, List<String>> map) {
        this.map = map;
    }

    public ImmutableList<String> get(String name) {
        List<String> list = map.get(name);
        return list == null ? ImmutableList.of() : ImmutableList.copyOf(list);
    }
}
