/*
 * Converts between the three vertical alignment names and integer codes through one StringIndex
 * built at class load.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class VerticalAlignEnum {
    private static final StringIndex VERTICAL_ALIGNMENTS;

    public static int parse(String name) {
        // Names the index does not contain fall back to 0.
        return VERTICAL_ALIGNMENTS.contains(name) ? VERTICAL_ALIGNMENTS.indexOf(name) : 0;
    }

    public static String format(int value) {
        return VERTICAL_ALIGNMENTS.nameAt(value);
    }

    static {
        VERTICAL_ALIGNMENTS = new StringIndex(1, new String[]{"top", "middle", "bottom"});
    }
}
