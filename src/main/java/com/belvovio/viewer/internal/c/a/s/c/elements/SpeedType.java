package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/** Speed values.*/
public class SpeedType {
    private static final StringIndex SPEED_VALUES = new StringIndex(1, new String[]{"slow", "med", "fast"});

    /** Parse the text value.

    @param value The text value.
    @return The index of the value in the table, or 0 if none.*/
    public static int parse(String value) {
        // Unrecognized speed text parses to 0 rather than failing, so callers must treat 0 as no
        // value.
        return SPEED_VALUES.contains(value) ? SPEED_VALUES.indexOf(value) : 0;
    }

    /** Formats the value as text.

    @param index The index of the value in the table.
    @return The text value.*/
    public static String format(int index) {
        return SPEED_VALUES.nameAt(index);
    }
}
