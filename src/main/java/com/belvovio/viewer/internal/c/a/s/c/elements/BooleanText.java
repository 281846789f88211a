/*
 * Maps the strings t, f, true and false to int codes through a shared StringIndex and back; parse
 * returns 0 for any text not in the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class BooleanText {
    private static final StringIndex VALUES = new StringIndex(1, new String[]{"t", "f", "true", "false"});

    public static int parse(String text) {
        return VALUES.contains(text) ? VALUES.indexOf(text) : 0;
    }

    public static String format(int value) {
        return VALUES.nameAt(value);
    }
}
