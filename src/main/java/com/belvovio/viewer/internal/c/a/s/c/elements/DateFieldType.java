/*
 * Maps the date-field mode names fixed and current-date to integer codes and back through one
 * shared StringIndex; parse returns 0 for any unlisted string.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DateFieldType {
    private static final StringIndex keyNames = new StringIndex(1, new String[]{"fixed", "current-date"});

    public static int parse(String value) {
        return keyNames.contains(value) ? keyNames.indexOf(value) : 0;
    }

    public static String format(int value) {
        return keyNames.nameAt(value);
    }
}
