/*
 * Converts the six gradient style names, linear through rectangular, to integer codes and back
 * with one shared StringIndex; parse falls back to 0 for any name not in the list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class GradientFillType {
    private static final StringIndex keyNames = new StringIndex(1,
            new String[]{"linear", "axial", "radial", "ellipsoid", "square", "rectangular"});

    public static int parse(String value) {
        return keyNames.contains(value) ? keyNames.indexOf(value) : 0;
    }

    public static String format(int value) {
        return keyNames.nameAt(value);
    }
}
