/*
 * Converts between five vertical-align strings and int codes held in a StringIndex. Parsing
 * returns 0 for any string the index does not contain, and formatting looks up the string by code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class VerticalAlignMapper {
    public static int parseVerticalAlign(String s) {
        // contains is checked first, so unknown input gives 0 instead of whatever indexOf returns
        // for a miss.
        return VerticalAlignMapper.VERTICAL_ALIGN_VALUES.contains(s) ? VerticalAlignMapper.VERTICAL_ALIGN_VALUES.indexOf(s) : 0;
    }

    public static String formatVerticalAlign(int t) {
        return VerticalAlignMapper.VERTICAL_ALIGN_VALUES.nameAt(t);
    }

    private static final StringIndex VERTICAL_ALIGN_VALUES;

    static {
        VERTICAL_ALIGN_VALUES = new StringIndex(1, new String[] { "top", "middle", "bottom", "from-top", "below" });
    }
}
