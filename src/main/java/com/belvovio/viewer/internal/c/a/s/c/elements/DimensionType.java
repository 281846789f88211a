package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/** Dimensions.*/
public class DimensionType {
    private static final StringIndex DIMENSION_VALUES = new StringIndex(1, new String[]{"x", "y"});

    /** Parse the value.

    @param value The string representation.
    @return The index of the value in the table, or 0 if none.*/
    public static int parse(String value) {
        // Only x and y are recognized; any other text parses to 0, meaning no dimension.
        return DIMENSION_VALUES.contains(value) ? DIMENSION_VALUES.indexOf(value) : 0;
    }

    /** Formats the value.

    @param index The index of the value.
    @return The string representation.*/
    public static String format(int index) {
        return DIMENSION_VALUES.nameAt(index);
    }
}
