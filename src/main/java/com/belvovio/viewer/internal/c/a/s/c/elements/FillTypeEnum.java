/*
 * Converts between fill-type keywords and integer codes with a static StringIndex. parseFillType
 * maps unknown keywords to 0, and formatFillType passes the code straight to nameAt.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FillTypeEnum
{
    private static final StringIndex fillTypeValues = new StringIndex(1, new String[] { "none", "solid", "bitmap", "gradient", "hatch" });
    
    public static int parseFillType(String value) {
        return (fillTypeValues.contains(value)) ? fillTypeValues.indexOf(value) : 0;
    }
    
    public static String formatFillType(int value) {
        return fillTypeValues.nameAt(value);
    }

}
