/*
 * Maps the alignment names left, center, right and margins to integer codes and back through one
 * shared StringIndex table; any name not in the table parses to 0 instead of failing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AlignmentEnum2 {
    public static int parseAlignment(String name) {
        return alignments.contains(name) ? AlignmentEnum2.alignments.indexOf(name) : 0;
    }

    public static String formatAlignment(int value) {
        return AlignmentEnum2.alignments.nameAt(value);
    }

    private static final StringIndex alignments = new StringIndex(1, new String[] {
        "left",
        "center",
        "right",
        "margins"
    });
}
