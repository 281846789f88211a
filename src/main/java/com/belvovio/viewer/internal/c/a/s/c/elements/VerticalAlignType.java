/*
 * Maps the vertical alignment keywords baseline, superscript and subscript to integer codes and
 * back through a shared StringIndex; parse gives 0 for any unlisted string.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class VerticalAlignType {
    private final static StringIndex VALUES = new StringIndex(
            1,
            new String[]{
            "baseline",
            "superscript",
            "subscript"});

    public static int parse(String value) {
        return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
    }

    public static String format(int index) {
        return VALUES.nameAt(index);
    }
}
