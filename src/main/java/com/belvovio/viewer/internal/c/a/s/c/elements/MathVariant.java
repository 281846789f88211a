/*
 * Maps math variant names to int codes and back through a shared StringIndex table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class MathVariant {

    private static final StringIndex VALUES = new StringIndex(
            1,
            new String[]{
                    "roman",
                    "script",
                    "fraktur",
                    "double-struck",
                    "sans-serif",
                    "monospace"});

    public static int parse(String value) {
        // Any name not in the table parses to 0; for example "italic" gives 0.
        return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
    }

    public static String toValue(int value) {
        return VALUES.nameAt(value);
    }
}
