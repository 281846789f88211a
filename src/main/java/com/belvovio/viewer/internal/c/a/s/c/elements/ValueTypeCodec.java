/*
 * Converts value-type names to integer codes and back through a static StringIndex, mapping any
 * string the index lacks to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ValueTypeCodec
{
    private static final StringIndex VALUE_TYPES;
    
    public static int parseValueType(final String s) {
        // The contains check keeps unknown names from reaching indexOf.
        return ValueTypeCodec.VALUE_TYPES.contains(s) ? ValueTypeCodec.VALUE_TYPES.indexOf(s) : 0;
    }
    
    public static String formatValueType(final int n) {
        return ValueTypeCodec.VALUE_TYPES.nameAt(n);
    }
    
    static {
        VALUE_TYPES = new StringIndex(1, new String[]{"none", "lvl", "ctr"});
    }
}
