package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class OutputTarget
{
    /**
     * Unknown or null names give 0 instead of whatever indexOf returns for a missing name.
     */
    public static int parseOutput(String value)
    {
        if (valueNames.contains(value))
            return valueNames.indexOf(value);
        else
            return 0;
    }

    public static String formatOutput(int value)
    {
        return valueNames.nameAt(value);
    }

    private static final StringIndex valueNames = new StringIndex(1, new String[]{"email", "screen", "print", "hqprint", "none"});
}
