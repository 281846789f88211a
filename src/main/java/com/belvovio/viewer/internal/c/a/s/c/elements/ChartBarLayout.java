/*
 * Converts the three bar layout keywords to integer codes and back through a shared StringIndex
 * table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ChartBarLayout
{
    private static final StringIndex VALUES = new StringIndex(
        1,
        new String[] {
            "side-by-side",
            "stagger-even",
            "stagger-odd"
        }
    );

    public static int parse(String value)
    {
        // An unrecognized name falls back to code 0 instead of throwing.
        return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
    }

    public static String toName(int value)
    {
        return VALUES.nameAt(value);
    }
}
