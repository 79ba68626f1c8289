/*
 * Supplies an encoder config on demand; DefaultConfigSupplier builds one from its settings.
 */
package unnamed;

public interface ConfigSupplier {
    EncoderConfig get();
}
