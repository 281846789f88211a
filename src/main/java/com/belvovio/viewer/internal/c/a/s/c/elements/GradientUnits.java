/*
 * Maps the objectBoundingBox keyword to its StringIndex position and back; parse returns 0 for any
 * string the index does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class GradientUnits {
    private static final StringIndex UNITS_VALUES;

    static {
        UNITS_VALUES = new StringIndex(1, new String[]{"objectBoundingBox"});
    }

    public static int parse(String value) {
        return UNITS_VALUES.contains(value) ? UNITS_VALUES.indexOf(value) : 0;
    }

    public static String toValueName(int type) {
        return UNITS_VALUES.nameAt(type);
    }
}
