/*
 * Maps eleven input-method mode keywords to codes 1 to 11 and back, parsing any unlisted string to
 * 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ImeModeValue
{
    final private static StringIndex values = new StringIndex(
                    1, //"noControl" = 1, member 1
                    new String[] //default will be 0
                    {
                "noControl", /*1*/
                "off",       /*2*/
                "on",        /*3*/
                "disabled",  /*4*/
                "hiragana",  /*5*/
                "fullKatakana", /*6*/
                "halfKatakana",/*7*/
                "fullAlpha",  /*8*/
                "halfAlpha",  /*9*/
                "fullHangul",/*10*/
                "halfHangul" /*11*/
                    }
                );

    /**
     * For example, "hiragana" gives 5 and "halfHangul" gives 11, while a string not in the table
     * gives 0 rather than whatever indexOf would report.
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
