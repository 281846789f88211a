/*
 * Maps the single string "none" to its StringIndex code and back. parse returns 0 for any string
 * other than "none".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class NoneOnlyValues {
    private static final StringIndex NONE_VALUES = new StringIndex(1, new String[]{"none"});

    public static int parse(String value) {
        return NONE_VALUES.contains(value) ? NONE_VALUES.indexOf(value) : 0;
    }

    public static String format(int index) {
        return NONE_VALUES.nameAt(index);
    }
}
