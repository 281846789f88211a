/*
 * Converts between the axis names row, column and table and integer codes held in a StringIndex;
 * any name not in the list parses to 0, which serves as the unset code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AxisType {

    private static final StringIndex axisValues = new StringIndex(1, new String[]{
            "row",
            "column",
            "table",
    });

    public static int parseAxis(String name) {
        return axisValues.contains(name) ? axisValues.indexOf(name) : 0;
    }

    public static String axisName(int index) {
        return axisValues.nameAt(index);
    }
}
