/*
 * Maps the strings bothSides, left, right and largest to int codes and back through one shared
 * StringIndex; parse returns 0 for any string the index does not hold, and format looks a code
 * back up as its name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class BothSidesEnum {
    private static final StringIndex valueEnum = new StringIndex(1,
            new String[]{"bothSides", "left", "right", "largest"}
    );

    public static int parse(String value) {
        return valueEnum.contains(value) ? valueEnum.indexOf(value) : 0;
    }

    public static String format(int value) {
        return valueEnum.nameAt(value);
    }
}
