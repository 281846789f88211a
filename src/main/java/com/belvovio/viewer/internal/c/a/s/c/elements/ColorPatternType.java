/*
 * Maps the color pattern names to their positions in one fixed table and back. parseType narrows
 * the position to a byte, and nameOf performs the reverse lookup.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ColorPatternType
{
    private static final StringIndex COLOR_TYPES = new StringIndex(new String[] { "clr", "auto", "gray", "ltGray", "invGray", "grayWhite", "blackGray", "blackWhite", "black", "white", "hidden" });
    
    public static byte parseType(String value)
    {
        return (byte)COLOR_TYPES.indexOf(value);
    }
    
    public static String nameOf(byte value)
    {
        return COLOR_TYPES.nameAt(value);
    }
}
