/*
 * Converts the keywords inner and outer to int codes through a StringIndex and back; unknown text
 * parses to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PageSide {
    private static final StringIndex VALUES = new StringIndex(1, new String[]{"inner", "outer"});

    public static int parse(String text) {
        return (VALUES.contains(text)) ? VALUES.indexOf(text) : 0;
    }

    public static String format(int value) {
        return VALUES.nameAt(value);
    }
}
