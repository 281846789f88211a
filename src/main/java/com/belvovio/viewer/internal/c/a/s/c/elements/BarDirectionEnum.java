/*
 * Converts "bar" and "col" to integer codes through a shared StringIndex and back; parse checks
 * contains first, so an unlisted name yields 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class BarDirectionEnum
{
    private static final StringIndex barDirections = new StringIndex(1, new String[]
        {
            "bar",
            "col"
        });

    public static int parse(String s)
    {
        return barDirections.contains(s) ? barDirections.indexOf(s) : 0;
    }

    public static String toName(int index)
    {
        return barDirections.nameAt(index);
    }
}
