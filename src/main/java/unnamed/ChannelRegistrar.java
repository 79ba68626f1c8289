package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** The channels registered with the host, by name; a new registration replaces the old. */
public final class ChannelRegistrar {
    public final Map<String, ChannelRegistration> registrations = new LinkedHashMap<>();

    public void register(ChannelRegistration registration) {
        registrations.put(registration.name, registration);
    }
}
