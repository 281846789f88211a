/*
 * Converts between subtotal function names and integer codes, using one StringIndex table built
 * with a leading argument of 1.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SubtotalFunctions
{
    private static final StringIndex FUNCTION_NAMES = new StringIndex(1, new String[] {
        "none",
        "sum",
        "min",
        "max",
        "average",
        "count",
        "countNums",
        "stdDev",
        "var",
        "custom"});

    /**
     * A name missing from the table yields 0, not the result of indexOf.
     */
    public static int parseFunction(String value)
    {
        if (FUNCTION_NAMES.contains(value))
        {
            return FUNCTION_NAMES.indexOf(value);
        }

        return 0;
    }

    /**
     * The reverse lookup, delegated to nameAt.
     */
    public static String nameOf(int value)
    {
        return FUNCTION_NAMES.nameAt(value);
    }
}
