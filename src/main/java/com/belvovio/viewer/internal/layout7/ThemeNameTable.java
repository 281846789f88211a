/*
 * Static two-way lookup between backslash-prefixed theme colour and font names and integer codes.
 * Both tables are filled once in the static initializer, before any lookup method can run, and
 * fontNameOf gives the reverse mapping from a code back to a font name.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.conversion.layout.words.internal.StringIntMap;

final class ThemeNameTable {
    private static StringIntMap colorTable;

    private static StringIntMap fontTable;

    static int colorIndexOf(final String name) {
        return colorTable.get(name);
    }

    static String fontNameOf(final int index) {
        return fontTable.getKey(index);
    }

    static int fontIndexOf(final String name) {
        return fontTable.get(name);
    }

    static {
        colorTable = new StringIntMap();
        fontTable = new StringIntMap();
        // Eight font names, each with its own code; fontIndexOf and fontNameOf translate between
        // them.
        fontTable.put("\\fhimajor", 65540);
        fontTable.put("\\flomajor", 65537);
        fontTable.put("\\fdbmajor", 65539);
        fontTable.put("\\fbimajor", 65538);
        fontTable.put("\\fhiminor", 131076);
        fontTable.put("\\flominor", 131073);
        fontTable.put("\\fdbminor", 131075);
        fontTable.put("\\fbiminor", 131074);
        // Colour indices cover 0 to 15 with none skipped; text one and two take 12 and 13, and
        // backgrounds take 14 and 15, so insertion order differs from index order.
        colorTable.put("\\cmaindarkone", 0);
        colorTable.put("\\cmainlightone", 1);
        colorTable.put("\\cmaindarktwo", 2);
        colorTable.put("\\cmainlighttwo", 3);
        colorTable.put("\\caccentone", 4);
        colorTable.put("\\caccenttwo", 5);
        colorTable.put("\\caccentthree", 6);
        colorTable.put("\\caccentfour", 7);
        colorTable.put("\\caccentfive", 8);
        colorTable.put("\\caccentsix", 9);
        colorTable.put("\\chyperlink", 10);
        colorTable.put("\\cfollowedhyperlink", 11);
        colorTable.put("\\cbackgroundone", 14);
        colorTable.put("\\ctextone", 12);
        colorTable.put("\\cbackgroundtwo", 15);
        colorTable.put("\\ctexttwo", 13);
    }
}
