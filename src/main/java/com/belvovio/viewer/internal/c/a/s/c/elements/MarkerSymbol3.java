/*
 * Converts between marker symbol names and integer codes through one StringIndex table. parse maps
 * a listed name to its index and maps any other string to 0. format maps a code back to its name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class MarkerSymbol3 {
    private static final StringIndex MARKER_SYMBOLS = new StringIndex(
        1,
        new String[]{
            "square",
            "diamond",
            "arrow-down",
            "arrow-up",
            "arrow-right",
            "arrow-left",
            "bow-tie",
            "hourglass",
            "circle",
            "star",
            "x",
            "plus",
            "asterisk",
            "horizontal-bar",
            "vertical-bar"
        }
    );

    /**
     * An unlisted name, for example triangle, yields 0 instead of failing.
     */
    public static int parse(String value) {
        return MARKER_SYMBOLS.contains(value) ? MARKER_SYMBOLS.indexOf(value) : 0;
    }

    public static String format(int value) {
        return MARKER_SYMBOLS.nameAt(value);
    }
}
