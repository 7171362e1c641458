/*
 * Decodes Java-style unicode escapes in one left-to-right pass, copying everything else unchanged.
 */
package app.main.core.ui.text;

public class HtmlTextUtils {
    /** Turns each backslash-u escape of four hex digits into its character; other text is kept. */
    public static String unescapeUnicode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // The check i + 5 < length ensures all four hex digits exist before isHex reads them.
            // For example, backslash-u0041 becomes A, while a backslash-u12 at the end of the text
            // is copied unchanged.
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u' && isHex(text, i + 2)) {
                // Each escape yields exactly one char, so a character outside the basic plane
                // needs two escapes in a row.
                out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    private static boolean isHex(String text, int start) {
        for (int i = start; i < start + 4; i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
