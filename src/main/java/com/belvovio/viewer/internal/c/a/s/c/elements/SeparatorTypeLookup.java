/*
 * Converts the four listed separator names to integer codes and back through one static
 * StringIndex; toIndex answers 0 for any name the index lacks.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SeparatorTypeLookup
{
    private static final StringIndex LOOKUP;
    
    public static int toIndex(final String name) {
        return LOOKUP.contains(name) ? LOOKUP.indexOf(name) : 0;
    }
    
    public static String toName(final int idx) {
        return SeparatorTypeLookup.LOOKUP.nameAt(idx);
    }
    
    static {
        LOOKUP = new StringIndex(1, new String[] { "1", "2", "3", "separator" });
    }
}
