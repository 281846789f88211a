/*
 * Converts sign display names to integer codes and back through one StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * SignDisplayValuesLookup.
 */
public class SignDisplayValues
{
    private static final StringIndex VALUES = new StringIndex(
        1,
        new String[]{
        "both",
        "minus",
        "plus"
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
