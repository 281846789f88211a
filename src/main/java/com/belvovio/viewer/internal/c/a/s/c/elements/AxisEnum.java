/*
 * Converts between the axis names "col" and "row" and integer codes; parse falls back to 0 for any
 * string the index does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AxisEnum {
    private static final StringIndex axisValues = new StringIndex(1, new String[]{"col", "row"});

    public static int parse(String str) {
        return axisValues.contains(str) ? axisValues.indexOf(str) : 0;
    }

    public static String format(int value) {
        return axisValues.nameAt(value);
    }

}
