/*
 * Translates between twelve pattern names, from color to blackTextAndLines, and integer codes
 * using one shared StringIndex; both methods are package-private.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PatternMapper {
    static int parsePattern(String text) {
        // No contains check is made, so unknown text gets whatever indexOf returns.
        return PATTERNS.indexOf(text);
    }

    static String formatPattern(int value) {
        return PATTERNS.nameAt(value);
    }

    private static final StringIndex PATTERNS =
            new StringIndex(1,
                    new String[]{
                            "color", "auto", "grayScale", "lightGrayScale", "inverseGray", "grayOutline",
                            "highContrast", "black", "white", "hide", "undrawn", "blackTextAndLines"
                    });
}
