/*
 * Static font-name helpers. They detect symbol fonts by substring, map legacy names to newer ones
 * and map some base names to UI variants. They also shift characters between the private-use
 * symbol range and single-byte codes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class FontNames {
    private static final NameIndex FALLBACK_FONTS = new NameIndex(
            "Helvetica",
            "Khmer",
            "Lao",
            "Meiryo",
            "Segoe");

    public static boolean isSymbolFont(String fontName) {
        // Matches a name containing any of the four substrings anywhere, for example "Wingdings
        // 2".
        return 0 <= StringHelper.indexOf(fontName, "Symbol") ||
                0 <= StringHelper.indexOf(fontName, "Webdings") ||
                0 <= StringHelper.indexOf(fontName, "Wingdings") ||
                0 <= StringHelper.indexOf(fontName, "Dingbats");
    }

    public static String mapFontName(String fontName) {
        // Exact matches only; any other name, including null, is returned unchanged.
        if ("Helv".equals(fontName))
            return "Arial";
        if ("Tms Rmn".equals(fontName))
            return "Times New Roman";
        if ("MS Serif".equals(fontName))
            return "Times New Roman";
        if ("MS Sans Serif".equals(fontName))
            return "Microsoft Sans Serif";
        if ("Courier".equals(fontName))
            return "Courier New";

        return fontName;
    }

    // Moves characters from the U+F020..U+F0FF private-use range back to their single-byte codes
    public static char mapSymbolChar(char originalChar) {
        return !isPrivateUseSymbol(originalChar) ? originalChar : (char) ((int) originalChar - 61440);
    }

    public static String remapSymbols(String originalString) {
        // A null string throws here, before any character is mapped.
        TextBuilder tb = new TextBuilder(originalString.length());

        for (int i = 0; i < originalString.length(); i++)
            tb.append(mapSymbolChar(originalString.charAt(i)));

        return tb.toString();
    }

    public static boolean isPrivateUseSymbol(char ch) {
        return (ch >= '\uf020' && ch <= '\uf0ff');
    }

    public static char toPrivateUseSymbol(char ch) {
        // There is no range check; only 0x20..0xFF round-trip through mapSymbolChar.
        return (char) (ch + 0xf000);
    }

    public static String mapGenericFont(String fontName) {
        // Case numbers follow the order of names given to FALLBACK_FONTS, so "Lao" at position 2
        // maps to "Lao UI". Reordering that list changes the mapping. Names not in the list return
        // null.
        switch (FALLBACK_FONTS.indexOf(fontName)) {
            case 0:
                return "Arial";

            case 1:
                return "Khmer UI";

            case 2:
                return "Lao UI";

            case 3:
                return "Meiryo UI";

            case 4:
                return "Segoe UI";

            default:
                return null;
        }
    }
}
