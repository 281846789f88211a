/*
 * Converts bevel type names to their positions in a fixed twelve-name table and back, using one
 * shared StringIndex built once for both directions.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class BevelTypes {
    private static final StringIndex TYPE_TABLE = new StringIndex(new String[]{"angle", "artDeco", "circle", "convex", "coolSlant", "cross", "divot", "hardEdge", "relaxedInset", "riblet", "slope", "softRound"});

    public static int parse(String value) {
        return TYPE_TABLE.indexOf(value);
    }

    public static String format(int value) {
        return TYPE_TABLE.nameOf(value);
    }
}
