/*
 * Maps position-mode names to int codes and back through a static StringIndex; parse yields 0 for
 * any name not in the table, and toName looks codes up in the same table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PositionMode {

    private static final StringIndex modeNames = new StringIndex(
            1,
            new String[]
        {
            "none",
            "asDisplayed",
            "atEnd"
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
