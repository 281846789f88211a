/*
 * Maps the names "auto" and "custom" to integer codes and back through one shared StringIndex; a
 * name the index does not contain yields 0 without being looked up.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AutoCustomLookup
{
    private static final StringIndex LOOKUP;
    
    public static int toIndex(final String name) {
        return LOOKUP.contains(name) ? LOOKUP.indexOf(name) : 0;
    }
    
    public static String toName(final int idx) {
        return AutoCustomLookup.LOOKUP.nameAt(idx);
    }
    
    static {
        LOOKUP = new StringIndex(1, new String[] { "auto", "custom" });
    }
}
