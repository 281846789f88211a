/*
 * Maps break-mode names to int codes through a static StringIndex and back; parse returns 0 for
 * any name the table lacks instead of failing the lookup.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class BreakMode {

    private static final StringIndex modeNames = new StringIndex(
            1,
            new String[]
        {
            "allAtOnce",
            "p",
            "cust",
            "whole"
        });

    public static int parse(String value)
    {
        return modeNames.contains(value) ? modeNames.indexOf(value) : 0;
    }

    public static String toName(int value)
    {
        return modeNames.nameAt(value);
    }
}
