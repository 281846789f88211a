/*
 * Converts between the names top, center and bot and their StringIndex positions; any unknown name
 * parses to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class VerticalAlignment {
    private static final StringIndex alignments  = new StringIndex(1, new String[] { "top", "center", "bot" });

    public static int parse(String name) {
        return alignments.contains(name) ? alignments.indexOf(name) : 0;
    }

    public static String toName(int value) {
        return alignments.nameAt(value);
    }
}
