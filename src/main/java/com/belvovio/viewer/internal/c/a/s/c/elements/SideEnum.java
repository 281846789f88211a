/*
 * Converts side names (both, left, right, largest) to integer codes and back through one
 * StringIndex; parseSide falls back to 0 for strings not in the table, and formatSide returns the
 * name at a code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SideEnum {
    private static final StringIndex sideValues = new StringIndex(1, new String[]{
            "both",
            "left",
            "right",
            "largest"});

    public static int parseSide(String value) {
        int index = sideValues.contains(value)
                ? sideValues.indexOf(value)
                : 0;
        return index;
    }

    public static String formatSide(int value) {
        return sideValues.nameAt(value);
    }
}
