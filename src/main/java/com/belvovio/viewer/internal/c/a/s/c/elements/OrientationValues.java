/*
 * Converts the orientation names "horizontal", "vertical", "both" and "none" to StringIndex codes
 * and back. Unknown strings parse to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class OrientationValues {
    private static final StringIndex ORIENTATION_VALUES = new StringIndex(1, new String[]{"horizontal", "vertical", "both", "none"});

    public static int parse(String value) {
        return ORIENTATION_VALUES.contains(value) ? ORIENTATION_VALUES.indexOf(value) : 0;
    }

    public static String format(int index) {
        return ORIENTATION_VALUES.nameAt(index);
    }
}
