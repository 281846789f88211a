/*
 * Converts between six fill-type names and integer codes through a static StringIndex. toIndex
 * returns 0 for an unlisted name instead of asking the index, and toName delegates straight to it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FillTypeLookup
{
    private static final StringIndex LOOKUP;
    
    public static int toIndex(final String name) {
        return LOOKUP.contains(name) ? LOOKUP.indexOf(name) : 0;
    }
    
    public static String toName(final int index) {
        return FillTypeLookup.LOOKUP.nameAt(index);
    }
    
    static {
        LOOKUP = new StringIndex(1, new String[] { "solid", "gradient", "gradientRadial", "tile", "pattern", "frame" });
    }
}
