/*
 * Maps data type names to integer codes and back through one shared table: parse returns a name's
 * index, or 0 for any unlisted name, and format looks an index back up.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DataType3 {
    private static final StringIndex VALUES;

    static {
        VALUES = new StringIndex(1, new String[]{"float", "percentage", "currency", "date", "time", "boolean", "string"});
    }

    public static int parse(String value) {
        return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
    }

    public static String format(int 枚舉) {
        return VALUES.nameAt(枚舉);
    }
}
