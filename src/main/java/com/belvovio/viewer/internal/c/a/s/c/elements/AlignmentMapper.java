/*
 * Converts the keywords start, center and end to integer codes through one shared StringIndex, and
 * converts codes back to names; parse yields 0 for any value the index lacks.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AlignmentMapper {
    private static final StringIndex ALIGNMENTS = new StringIndex(
            1,
            new String[] {
                    "start",
                    "center",
                    "end"
            }
    );

    public static int parse(String value) {
        return (ALIGNMENTS.contains(value)) ? ALIGNMENTS.indexOf(value) : 0;
    }

    public static String format(int value) {
        return ALIGNMENTS.nameAt(value);
    }
}
