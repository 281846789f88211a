/*
 * Converts underline style names to integer codes and back through a StringIndex. parse returns 0
 * for any name not in the index, and format looks up the name for a code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class UnderlineType
{
    private static final StringIndex underlineNames;

    public static int parse(final String value)
    {
        return UnderlineType.underlineNames.contains(value) ? UnderlineType.underlineNames.indexOf(value) : 0;
    }

    public static String format(final int index)
    {
        return UnderlineType.underlineNames.nameAt(index);
    }

    static
    {
        underlineNames = new StringIndex(1, new String[] { "none", "single", "double" });
    }
}
