/*
 * Static text check: isBlank is true for empty text or text whose every char is whitespace per
 * Character.isWhitespace.
 */
package unnamed;

public final class TextChecks {
    private TextChecks() {
    }

    public static boolean isBlank(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
