/*
 * Maps the seventeen names in schemeNames to integer codes by position and back; unlike
 * BarDirectionEnum, parse returns the result of indexOf without checking contains first.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ThemeColorEnum
{
    /**
     * Package-private, so other classes in this package can query the table directly.
     */
    static final StringIndex schemeNames = new StringIndex(new String[]
        {
            "bg1",
            "tx1",
            "bg2",
            "tx2",
            "accent1",
            "accent2",
            "accent3",
            "accent4",
            "accent5",
            "accent6",
            "hlink",
            "folHlink",
            "phClr",
            "dk1",
            "lt1",
            "dk2",
            "lt2"
        });

    public static int parse(String s)
    {
        return schemeNames.indexOf(s);
    }

    public static String toName(int index)
    {
        return schemeNames.nameAt(index);
    }
}
