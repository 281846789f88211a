/*
 * Maps the alignment names left, center and right to integer codes held in one shared StringIndex,
 * and maps codes back to names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AlignmentMapper2 {
    public static int parseAlignment(String value) {
        // Names absent from the index yield 0 rather than going through indexOf.
        return ALIGNMENTS.contains(value) ? ALIGNMENTS.indexOf(value) : 0;
    }

    public static String formatAlignment(int value) {
        return ALIGNMENTS.nameAt(value);
    }

    private static final StringIndex ALIGNMENTS =
            new StringIndex(1,
                    new String[]{
                            "left", "center", "right"
                    });
}
