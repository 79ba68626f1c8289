package unnamed;

/** Hands an encoder's events to its callback (DispatchTask tag 16). */
public final class EncoderCallbackDispatcher {
    public final CodecEncoder encoder;

    public EncoderCallbackDispatcher(CodecEncoder encoder) {
        this.encoder = encoder;
    }
}
