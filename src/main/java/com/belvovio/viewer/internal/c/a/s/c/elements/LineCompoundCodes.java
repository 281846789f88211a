/*
 * Maps the line compound names "single", "double" and "triple" to int codes and back, with unknown
 * names parsing to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class LineCompoundCodes {
    private static final StringIndex keys = new StringIndex(1, new String[]{"single", "double", "triple"});

    public static int parse(String name) {
        return keys.contains(name) ? keys.indexOf(name) : 0;
    }

    public static String format(int lineCompound) {
        return keys.nameAt(lineCompound);
    }
}
