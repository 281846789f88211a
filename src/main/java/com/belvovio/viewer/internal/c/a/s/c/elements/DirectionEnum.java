/*
 * Converts between the direction names l, u, d and r and their positions in a shared StringIndex,
 * in both directions, through static lookups.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DirectionEnum {
    private static final StringIndex NAMES;

    static {
        NAMES = new StringIndex(new String[]{"l", "u", "d", "r"});
    }

    public static int toIndex(String name) {
        return NAMES.indexOf(name);
    }

    public static String toName(int index) {
        return NAMES.nameAt(index);
    }
}
