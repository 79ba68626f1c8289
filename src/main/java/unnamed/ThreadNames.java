package unnamed;

public final class ThreadNames {
    private ThreadNames() {
    }

    /** Example: 2 and "maime-hid-if" give "maime-hid-if-2". */
    public static String formatThreadName(int id, String prefix) {
        return prefix + "-" + id;
    }
}
