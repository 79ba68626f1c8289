package unnamed;

/** Names of the video encoder session states, held as ordinal + 1 (0 for none). */
public final class StateNames {
    private static final String[] NAMES = {"null", "NOT_INITIALIZED", "INITIALIZING", "PENDING_RELEASE", "READY", "RELEASED"};

    private StateNames() {
    }

    public static String describe(int state) {
        return state >= 0 && state < NAMES.length ? NAMES[state] : "UNKNOWN(" + state + ")";
    }
}
