/*
 * Maps selection mode names to integer codes and back: parse returns the name's table index, or 0
 * when the name is not listed, and format looks an index back up.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SelectionMode {
    private static final StringIndex VALUES;

    static {
        VALUES = new StringIndex(1, new String[]{"first", "last", "all"});
    }

    public static int parse(String value) {
        return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
    }

    public static String format(int 枚舉) {
        return VALUES.nameAt(枚舉);
    }
}
