/*
 * Handles symbol fonts: it detects them by name, substitutes several legacy font names, and moves
 * characters into and out of the 0xF020-0xF0FF private use range, where encodeSymbolChar adds
 * 0xF000 and decodeSymbolChar removes it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

public final class CharCase {
    private CharCase() {
    }

    /**
     * Case-sensitive substring tests, each matching anywhere in the name.
     */
    public static boolean isSymbolFont(String font) {
        return 0 <= StringHelper.indexOf(font, "Symbol") ||
                0 <= StringHelper.indexOf(font, "Webdings") ||
                0 <= StringHelper.indexOf(font, "Wingdings") ||
                0 <= StringHelper.indexOf(font, "Dingbats");
    }

    /**
     * Only exact, case-sensitive matches are replaced; any other name, null included, is returned
     * unchanged.
     */
    public static String mapFontName(String s) {
        if ("Helv".equals(s)) {
            return "Arial";
        } else if ("Tms Rmn".equals(s)) {
            return "Times New Roman";
        } else if ("MS Serif".equals(s)) {
            return "Times New Roman";
        } else if ("MS Sans Serif".equals(s)) {
            return "Microsoft Sans Serif";
        } else if ("Courier".equals(s)) {
            return "Courier New";
        } else {
            return s;
        }
    }

    /**
     * For example, 0xF041 decodes to 0x41, while characters outside the range pass through as they
     * are.
     */
    public static char decodeSymbolChar(char c) {
        if (isPrivateUseChar(c)) {
            // remove 0xF000;
            return (char) ((int) c - 0xF000);
        } else {
            return c;
        }
    }

    public static String decodeSymbolString(String s) {
        int len = s.length();
        TextBuilder sb = new TextBuilder(len);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            sb.append(decodeSymbolChar(c));
        }
        return sb.toString();
    }

    public static boolean isPrivateUseChar(char c) {
        // NOTE: For symbol fonts we use code range 0xF020 - 0xF0FF (Private Use Area)
        return 0xF020 <= c && c <= 0xF0FF;
    }

    public static char encodeSymbolChar(char c) {
        return (char) (0xF000 + (int) c);
    }
}
