/*
 * Converts reference scope names to integer codes and back through one StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * ReferenceScopeValues.
 */
public class ReferenceScopeValues
{
    private static final StringIndex VALUES = new StringIndex(
        1,
        new String[]{
        "none",
        "current",
        "parent"
        });

    public static int fromName(String s)
    {
        // Names missing from the table map to 0 rather than going through indexOf.
        return VALUES.contains(s) ? VALUES.indexOf(s) : 0;
    }

    public static String toName(int v)
    {
        return VALUES.nameAt(v);
    }
}
