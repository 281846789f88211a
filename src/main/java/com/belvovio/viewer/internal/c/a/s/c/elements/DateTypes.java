/*
 * Converts date type names to integer codes and back through one shared string table. parseType
 * checks membership first and returns 0 for any name the table does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DateTypes {
    private static final StringIndex TYPE_TABLE = new StringIndex(1, new String[] {
            "text",
            "date",
            "dateTime"
    });

    public static int parseType(String s) {
        return TYPE_TABLE.contains(s)
                ? TYPE_TABLE.indexOf(s)
                : 0;
    }

    public static String formatType(int dateType) {
        return TYPE_TABLE.nameAt(dateType);
    }
}
