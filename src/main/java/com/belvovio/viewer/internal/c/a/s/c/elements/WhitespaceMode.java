/*
 * Converts the whitespace-mode keywords "continuous" and "skip-white-space" to StringIndex indices
 * and back; any other string parses to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class WhitespaceMode {
    private static final StringIndex VALUES = new StringIndex(1, new String[]{"continuous", "skip-white-space"});

    public static int parse(String value) {
        return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
    }

    public static String format(int value) {
        return VALUES.nameAt(value);
    }
}
