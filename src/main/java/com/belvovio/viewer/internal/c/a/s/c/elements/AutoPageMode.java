/*
 * Converts between the keyword strings "auto" and "page" and integer codes using one shared
 * StringIndex table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AutoPageMode
{
    private static final StringIndex VALUES = new StringIndex(
        1,
        new String[] {
            "auto",
            "page"
        }
    );

    public static int parse(String value)
    {
        // Names not in the table yield 0 rather than an error.
        return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
    }

    public static String toName(int value)
    {
        return VALUES.nameAt(value);
    }
}
