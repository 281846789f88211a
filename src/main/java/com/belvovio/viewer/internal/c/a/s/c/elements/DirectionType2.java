/*
 * Maps "forward" and "reverse" to and from their indexes in a StringIndex built with 1. parse
 * returns 0 for any other string.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DirectionType2 {
    private static final StringIndex VALUES = new StringIndex(1, new String[]{"forward", "reverse"});

    public static int parse(String value) {
        return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
    }

    public static String format(int numberTypeField) {
        return VALUES.nameAt(numberTypeField);
    }
}
