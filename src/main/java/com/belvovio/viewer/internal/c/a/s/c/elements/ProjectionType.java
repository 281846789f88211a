package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/** Projection Type.*/
public class ProjectionType {
    private static final StringIndex PROJECTION_VALUES = new StringIndex(1, new String[]{"parallel", "perspective"});

    /** Parsing projection type.

    @param value The value.
    @return The index in the table, or 0 if none.*/
    public static int parse(String value) {
        // Text other than parallel or perspective parses to 0 rather than throwing, so 0 means no
        // projection.
        return PROJECTION_VALUES.contains(value) ? PROJECTION_VALUES.indexOf(value) : 0;
    }

    /** Formats The projection type.

    @param index The index of the value.
    @return The string value.*/
    public static String format(int index) {
        return PROJECTION_VALUES.nameAt(index);
    }
}
