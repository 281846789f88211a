/*
 * Maps font names found in PDFs to installed font names. It also shifts symbol-font characters
 * between the private use range U+F020 to U+F0FF and their single-byte codes by a fixed 0xF000
 * offset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class FontNameMapper {
    public static boolean isSymbolFont(String fontName) {
        // This is a substring test, so longer names such as "Wingdings 2" or "ZapfDingbats" also
        // count as symbol fonts.
        return 0 <= StringHelper.indexOf(fontName, "Symbol") ||
                0 <= StringHelper.indexOf(fontName, "Webdings") ||
                0 <= StringHelper.indexOf(fontName, "Wingdings") ||
                0 <= StringHelper.indexOf(fontName, "Dingbats");
    }

    /**
     * Only exact whole-name matches are rewritten, and any other name, null included, comes back
     * unchanged.
     */
    public static String mapFontName(String pdfFontName) {
        if ("Helv".equals(pdfFontName)) {
            return "Arial";
        }

        if ("Tms Rmn".equals(pdfFontName)) {
            return "Times New Roman";
        }

        if ("MS Serif".equals(pdfFontName)) {
            return "Times New Roman";
        }

        if ("MS Sans Serif".equals(pdfFontName)) {
            return "Microsoft Sans Serif";
        }

        if ("Courier".equals(pdfFontName)) {
            return "Courier New";
        }

        return pdfFontName;
    }

    public static char decodeSymbolChar(char chr) {
        // Only characters in the private use symbol range shift down, so U+F041 becomes U+0041,
        // while all others pass through.
        return isPrivateUseChar(chr) ? (char) (chr - 0xF000) : chr;
    }

    public static String decodeSymbolString(String s) {
        TextBuilder sb = new TextBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.appendChar(decodeSymbolChar(c));
        }

        return sb.toString();
    }

    /**
     * Returns an indication whether the specified character is in the symbol range
     * (U+F020 to U+F0FF) of the Unicode private use area.
     *
     * @param c The character to check.
     * @return Whether the character is in that range.
     */
    public static boolean isPrivateUseChar(char c) {
        return c >= '\uF020' && c <= '\uF0ff';
    }

    /**
     * Adds the offset with no range check, and for codes 0x20 to 0xFF it inverts decodeSymbolChar,
     * so 'A' becomes U+F041.
     */
    public static char encodeSymbolChar(char chr) {
        return (char) (chr + 0xF000);
    }
}
