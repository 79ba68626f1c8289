/*
 * Pairs a channel name with its handler; the registrar keys registrations by this name.
 */
package unnamed;

public final class ChannelRegistration {
    public final String name;
    public final Object handler;

    public ChannelRegistration(String name, Object handler) {
        this.name = name;
        this.handler = handler;
    }
}
