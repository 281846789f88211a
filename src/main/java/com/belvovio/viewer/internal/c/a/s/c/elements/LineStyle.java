/*
 * Maps line style names, from none to wave, to an index and back. A name not in the table parses
 * to 0 rather than failing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class LineStyle {
    private static final StringIndex VALUES = new StringIndex(1, new String[]{"none", "solid", "dotted", "dash", "long-dash", "dot-dash", "dot-dot-dash", "wave"});

    public static int parse(String value) {
        return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
    }

    public static String format(int index) {
        return VALUES.nameAt(index);
    }
}
