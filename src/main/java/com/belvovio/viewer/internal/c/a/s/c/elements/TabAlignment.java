/*
 * Converts tab alignment text (l, ctr, r, dec) to its index and back, passing unknown text
 * straight to indexOf with no fallback.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TabAlignment {
    static final StringIndex VALUES = new StringIndex(new String[]{"l", "ctr", "r", "dec"});

    public static int parse(String value) {
        return VALUES.indexOf(value);
    }

    public static String format(int index) {
        return VALUES.nameAt(index);
    }
}
