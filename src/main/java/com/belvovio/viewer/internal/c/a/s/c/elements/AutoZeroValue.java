/*
 * Maps the keywords auto and 0 to integer codes and back; any string not in the table parses to
 * code 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AutoZeroValue
{
    final private static StringIndex values = new StringIndex(
                    1, //"auto" = 1, member 1, 
                    new String[] //default will be 0
                    {
                "auto",/*1*/
                "0"       /*2*/
                    }
                );

    /**
     * Contains is checked first so an unlisted string yields 0 rather than whatever indexOf would
     * report. For example, "auto" gives 1 and "none" gives 0.
     */
    public static int parseValue(String value)
    {
        return values.contains(value) ? values.indexOf(value) : 0;
    }

    public static String formatValue(int value)
    {
        return values.nameAt(value);
    }
}
