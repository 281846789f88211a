/*
 * Keeps one static table of font names keyed by index, filled once when the class loads, and
 * answers lookups against it by index, by name and by family id. getFontName falls back to Times
 * New Roman, the same name stored at index 0, for indices with no entry. usesSymbolFont scans the
 * attribute runs of a format set. It reports whether any known font attribute holds a family id
 * for which the table answers Integer.MIN_VALUE.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.FontNameTable;

final class FontNames
{
    /**
     * Shared by all callers and written only in the static initializer, so readers see the table
     * fully filled once the class has loaded.
     */
    private static FontNameTable fontNames;
    
    static String getFontName(final int i) {
        return FontNames.fontNames.getOrDefault(i, "Times New Roman");
    }
    
    static int indexOfFont(final String s) {
        return FontNames.fontNames.indexOfName(s, 0);
    }
    
    /**
     * Runs without attributes are skipped, and within each run only keys listed in
     * AttributeMap.KNOWN_KEYS are checked. The value under each present key is cast to
     * FontFamily2, so any other type there throws ClassCastException. Returns true at the first
     * family id for which indexOfId returns Integer.MIN_VALUE, and false when none does, including
     * when there are no runs.
     */
    static boolean usesSymbolFont(final FormatSet formats) {
        for (final PageRun run : formats.getOverrides().getRuns()) {
            final PageRun run2;
            if (!(run2 = run).hasAttributes()) {
                continue;
            }
            final AttributeMap attrs = run2.getAttributes();
            int[] keys;
            for (int length = (keys = AttributeMap.KNOWN_KEYS).length, i = 0; i < length; ++i) {
                final int n = keys[i];
                if (attrs.containsKey(n)) {
                    final int n2 = FontNames.fontNames.indexOfId(((FontFamily2)attrs.get(n)).getFamilyId());
                    if (n2 == Integer.MIN_VALUE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    static {
        (FontNames.fontNames = new FontNameTable()).put(0, "Times New Roman");
        FontNames.fontNames.put(1, "Arial");
        FontNames.fontNames.put(2, "Courier New");
        FontNames.fontNames.put(3, "Symbol");
        FontNames.fontNames.put(4, "Helvetica");
        FontNames.fontNames.put(5, "Courier");
        FontNames.fontNames.put(6, "Tms Rmn");
        FontNames.fontNames.put(7, "Helv");
        FontNames.fontNames.put(8, "New York");
        FontNames.fontNames.put(9, "System");
        FontNames.fontNames.put(10, "Wingdings");
        FontNames.fontNames.put(11, "MS Mincho");
        FontNames.fontNames.put(12, "Batang");
        FontNames.fontNames.put(13, "SimSun");
        FontNames.fontNames.put(14, "PMingLiU");
        FontNames.fontNames.put(15, "MS Gothic");
        FontNames.fontNames.put(16, "Dotum");
        FontNames.fontNames.put(17, "SimHei");
        FontNames.fontNames.put(18, "MingLiU");
        FontNames.fontNames.put(19, "Mincho");
        FontNames.fontNames.put(20, "Gulim");
        FontNames.fontNames.put(21, "Century");
        FontNames.fontNames.put(22, "Angsana New");
        FontNames.fontNames.put(23, "Cordia New");
        FontNames.fontNames.put(24, "Mangal");
        FontNames.fontNames.put(25, "Latha");
        FontNames.fontNames.put(26, "Sylfaen");
        FontNames.fontNames.put(27, "Vrinda");
        FontNames.fontNames.put(28, "Raavi");
        FontNames.fontNames.put(29, "Shruti");
        FontNames.fontNames.put(30, "Sendnya");
        FontNames.fontNames.put(31, "Gautami");
        FontNames.fontNames.put(32, "Tunga");
        FontNames.fontNames.put(33, "Estrangelo Edessa");
        FontNames.fontNames.put(34, "Arial Unicode MS");
        FontNames.fontNames.put(35, "Tahoma");
    }
}
