/*
 * Converts between the names discrete, lin and fmla and a byte code taken from their position in
 * one shared table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class InterpolationMapper
{
    private static final StringIndex TYPES;
    
    public static byte parseInterpolation(final String value) {
        // There is no membership check, so an unknown name yields whatever indexOf returns,
        // narrowed to a byte.
        return (byte)InterpolationMapper.TYPES.indexOf(value);
    }
    
    public static String formatInterpolation(final byte value) {
        return InterpolationMapper.TYPES.nameAt(value);
    }
    
    static {
        TYPES = new StringIndex(new String[] { "discrete", "lin", "fmla" });
    }
}
