/*
 * Maps "round", "bevel" and "miter" to byte codes by position in joinNames and back; parse casts
 * whatever indexOf returns, with no fallback for unknown names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class LineJoinEnum
{
    private static final StringIndex joinNames = new StringIndex(new String[]
        {
            "round",
            "bevel",
            "miter"
        });

    public static byte parseLineJoin(String s)
    {
        return (byte)joinNames.indexOf(s);
    }

    public static String toName(byte value)
    {
        return joinNames.nameAt(value);
    }
}
