package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/** Alignment Type values.*/
public class AlignmentType2 {
    private static final StringIndex ALIGNMENT_VALUES = new StringIndex(1, new String[]{"left", "center", "right"});

    /** Parses the alignment value.

    @param value The value.
    @return The index in the table, or 0 if none.*/
    public static int parse(String value) {
        // Text outside left, center and right parses to 0 instead of throwing, so 0 means no
        // alignment.
        return ALIGNMENT_VALUES.contains(value) ? ALIGNMENT_VALUES.indexOf(value) : 0;
    }

    /** Formats the alignment value.

    @param index The value index.
    @return The string representation.*/
    public static String format(int index) {
        return ALIGNMENT_VALUES.nameAt(index);
    }
}
