/*
 * Converts between four axis names and int codes held in a StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PivotAxis
{
    private static final StringIndex axisValues;

    public static int parse(final String axisString) {
        // Any string not in the list maps to 0 instead of failing.
        return PivotAxis.axisValues.contains(axisString) ? PivotAxis.axisValues.indexOf(axisString) : 0;
    }

    public static String format(final int axisValue) {
        return PivotAxis.axisValues.nameAt(axisValue);
    }

    static {
        axisValues = new StringIndex(1, new String[] { "axisRow", "axisCol", "axisPage", "axisValues" });
    }
}
