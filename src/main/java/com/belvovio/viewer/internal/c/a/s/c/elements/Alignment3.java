/*
 * Maps the alignment names min, ctr and max to int codes and back through one StringIndex table; a
 * name not in the table parses to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class Alignment3 {
    private static final StringIndex ALIGNMENTS = new StringIndex(1, new String[]{"min", "ctr", "max"});

    public static int parse(String name) {
        return ALIGNMENTS.contains(name) ? ALIGNMENTS.indexOf(name) : 0;
    }

    public static String format(int index) {
        return ALIGNMENTS.nameAt(index);
    }
}
