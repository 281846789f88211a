package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/** Grouping Types.*/
public class GroupingType {
    private static final StringIndex GROUPING_VALUES = new StringIndex(1, new String[]{"percentStacked", "clustered", "standard", "stacked"});

    /** Parse the value.

    @param value The string representation.
    @return The index of the value in the table, or 0 if none.*/
    public static int parse(String value) {
        // Text not in the table parses to 0, so an unknown grouping and an absent one give the
        // same result.
        return GROUPING_VALUES.contains(value) ? GROUPING_VALUES.indexOf(value) : 0;
    }

    /** Formats the number.

    @param index The index in the table.
    @return The string representation.*/
    public static String format(int index) {
        return GROUPING_VALUES.nameAt(index);
    }
}
