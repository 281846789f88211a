package com.belvovio.viewer.internal.encoding;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Provides symbol font detection, font name substitution,
 * and private-use character handling for font encoding.
 */
public final class SymbolFontMapper {

    /**
     * Checks if a font is a symbol font (Symbol, Webdings, Wingdings, Dingbats).
     *
     * @param fontName The font name to check.
     * @return true if the font is a symbol font.
     */
    public static boolean isSymbolFont(String fontName) {
        // A font matches if any of these words appears anywhere in its name, so "MySymbolFont"
        // counts as a symbol font.
        return 0 <= Strings.indexOf(fontName, "Symbol") ||
               0 <= Strings.indexOf(fontName, "Webdings") ||
               0 <= Strings.indexOf(fontName, "Wingdings") ||
               0 <= Strings.indexOf(fontName, "Dingbats");
    }

    /**
     * Substitutes legacy font names with modern equivalents.
     *
     * @param fontName The original font name.
     * @return The substituted font name.
     */
    public static String substituteFontName(String fontName) {
        // Names are compared exactly and case matters; any other name, or null, is returned
        // unchanged.
        if ("Helv".equals(fontName)) {
            return "Arial";
        }
        if ("Tms Rmn".equals(fontName)) {
            return "Times New Roman";
        }
        if ("MS Serif".equals(fontName)) {
            return "Times New Roman";
        }
        if ("MS Sans Serif".equals(fontName)) {
            return "Microsoft Sans Serif";
        }
        if ("Courier".equals(fontName)) {
            return "Courier New";
        }
        return fontName;
    }

    /**
     * Converts a private-use character back to its original symbol font character code.
     * Symbol font characters 0x20-0xff are mapped to 0xf020-0xf0ff.
     *
     * @param chr The character to convert.
     * @return The original symbol font character code, or the character unchanged.
     */
    public static char fromPrivateUseChar(char chr) {
        // 0xf041 becomes 0x41; values outside 0xf020 to 0xf0ff, including 0xf000 to 0xf01f, are
        // returned as they are.
        return isPrivateUseChar(chr) ? (char)(chr - 0xf000) : chr;
    }

    /**
     * Checks if a character is in the private-use character range (0xf020-0xf0ff).
     *
     * @param chr The character to check.
     * @return true if the character is in the private-use range.
     */
    public static boolean isPrivateUseChar(char chr) {
        return chr >= (char)0xf020 && chr <= (char)0xf0ff;
    }

    /**
     * Converts a symbol font character code to private-use unicode (0xf000 + code).
     *
     * @param chr The symbol font character code.
     * @return The private-use character.
     */
    public static char toPrivateUseChar(char chr) {
        // There is no range check, so 0x41 becomes 0xf041, but inputs from 0x1000 up wrap past
        // 0xffff. The round trip holds only for 0x20 to 0xff.
        return (char)(chr + 0xf000);
    }
}
