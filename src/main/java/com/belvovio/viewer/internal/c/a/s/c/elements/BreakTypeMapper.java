/*
 * Converts break type names to integer codes and back through one shared StringIndex; a name
 * absent from that index maps to 0 instead of being looked up.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class BreakTypeMapper {
    private static final StringIndex breakTypes = new StringIndex(1, new String[]{"auto", "column", "page"});

    public static int indexOfBreakType(String name) {
        return breakTypes.contains(name) ? breakTypes.indexOf(name) : 0;
    }

    public static String toBreakTypeName(int breakType) {
        return breakTypes.nameAt(breakType);
    }
}
