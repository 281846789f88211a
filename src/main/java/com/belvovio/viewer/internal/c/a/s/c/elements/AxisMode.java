/*
 * Maps axis mode names to indexes and back by their place in the array: "none" 0, "x" 1, "y" 2,
 * "xy" 3.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AxisMode {

    private static final StringIndex modes = new StringIndex(new String[]{"none", "x", "y", "xy"});

    public static int parse(String value) {
        return modes.indexOf(value);
    }

    public static String format(int index) {
        return modes.nameAt(index);
    }
}
