package unnamed;

import java.io.IOException;
import java.util.concurrent.Executor;

/** Makes the encoder for a config. */
public class EncoderFactory {
    public CodecEncoder createEncoder(Executor executor, EncoderConfig config) throws IOException {
        return new CodecEncoder(config, executor);
    }
}
