/*
 * Converts between the strings "auto" and "always" and the integer codes held in a StringIndex.
 * parse maps any string the index does not contain to 0, and format looks a code back up with
 * nameAt.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AutoAlwaysValues {
    private static final StringIndex AUTO_ALWAYS_VALUES = new StringIndex(1, new String[]{"auto", "always"});

    public static int parse(String value) {
        return AUTO_ALWAYS_VALUES.contains(value) ? AUTO_ALWAYS_VALUES.indexOf(value) : 0;
    }

    public static String format(int index) {
        return AUTO_ALWAYS_VALUES.nameAt(index);
    }
}
