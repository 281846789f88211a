/*
 * Converts between the four side keywords all, left, right and mirrored and their StringIndex
 * positions; parse returns 0 for a string not in the list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SideOrientation {
    private static final StringIndex SIDE_VALUES;

    static {
        SIDE_VALUES = new StringIndex(1, new String[]{"all", "left", "right", "mirrored"});
    }

    public static int parse(String value) {
        return SIDE_VALUES.contains(value) ? SIDE_VALUES.indexOf(value) : 0;
    }

    public static String toValueName(int type) {
        return SIDE_VALUES.nameAt(type);
    }
}
