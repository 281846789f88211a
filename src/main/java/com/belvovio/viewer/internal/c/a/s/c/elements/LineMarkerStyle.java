/*
 * Translates the marker style keywords standard, marker and filled to integer codes and back via a
 * shared StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class LineMarkerStyle
{
    private static final StringIndex VALUES = new StringIndex(
        1,
        new String[] {
            "standard",
            "marker",
            "filled"
        }
    );

    public static int parse(String value)
    {
        // Unknown names map to 0 rather than raising an error.
        return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
    }

    public static String toName(int value)
    {
        return VALUES.nameAt(value);
    }
}
