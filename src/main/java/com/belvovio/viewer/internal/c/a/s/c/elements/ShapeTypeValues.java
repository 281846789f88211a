/*
 * Converts between the two shape names, diamond and hexagon, and their index in a StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * ShapeTypeValuesOpt.
 */
public class ShapeTypeValues
{
    private static final StringIndex VALUES = new StringIndex(
        new String[]{
        "diamond",
        "hexagon"
        });

    public static int fromName(String s)
    {
        // The indexOf result is passed through unchanged, with no containment check or fallback
        // value.
        return VALUES.indexOf(s);
    }

    public static String toName(int v)
    {
        return VALUES.nameAt(v);
    }
}
