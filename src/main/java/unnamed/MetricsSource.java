/*
 * Holds a single source name in a final field.
 */
package unnamed;

public final class MetricsSource {
    public final String name;

    public MetricsSource(String name) {
        this.name = name;
    }
}
