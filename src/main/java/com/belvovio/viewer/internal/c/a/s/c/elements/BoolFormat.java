/*
 * Converts between the strings "false" and "true" and their positions in a StringIndex table;
 * parse returns 0 for any string the table does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class BoolFormat {
    private static final StringIndex BOOL_VALUES = new StringIndex(1, new String[]{"false", "true"});

    public static int parse(String string) {
        if (BOOL_VALUES.contains(string)) {
            return BOOL_VALUES.indexOf(string);
        }
        return 0;
    }

    public static String format(int value) {
        return BOOL_VALUES.nameAt(value);
    }
}
