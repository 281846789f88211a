/*
 * Converts the four clip-source keywords data, none, manual and name to codes 1 to 4 and back; any
 * string outside the table parses to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ClipSourceValue
{
    final private static StringIndex values = new StringIndex(
                    1, //"data" = 1, member 1
                    new String[] //default will be 0
                    {
                "data", /*1*/
                "none", /*2*/
                "manual", /*3*/
                "name"  /*4*/
                    }
                );

    /**
     * The contains check keeps unlisted input at 0. For example, "manual" gives 3, while an
     * unlisted word such as "auto" gives 0.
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
