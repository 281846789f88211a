/*
 * Translates "rect" and "round" to integer codes and back through a static StringIndex; an unknown
 * name gives 0 rather than being looked up.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class RectRoundLookup
{
    private static final StringIndex LOOKUP;
    
    public static int toIndex(final String name) {
        return LOOKUP.contains(name) ? LOOKUP.indexOf(name) : 0;
    }
    
    public static String toName(final int idx) {
        return RectRoundLookup.LOOKUP.nameAt(idx);
    }
    
    static {
        LOOKUP = new StringIndex(1, new String[] { "rect", "round" });
    }
}
