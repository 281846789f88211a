package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/** Outlier Types.*/
public class OutlierType {
    private static final StringIndex OUTLIER_VALUES = new StringIndex(1, new String[]{"none", "linear", "sigma", "any", "linear sigma"});

    /** Parse the value.

    @param value The string representation.
    @return The index of value, or 0 if none.*/
    public static int parse(String value) {
        // Unrecognized text parses to 0; note that linear sigma is a single entry containing a
        // space.
        return OUTLIER_VALUES.contains(value) ? OUTLIER_VALUES.indexOf(value) : 0;
    }

    /** Formats the value

    @param index The index of the value in the table.
    @return The string representation.*/
    public static String format(int index) {
        return OUTLIER_VALUES.nameAt(index);
    }
}
