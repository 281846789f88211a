/*
 * Maps between the names "undOvr" and "subSup" and their positions in a CaseConverter.StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.CaseConverter;

public class EnumLookup {
    private static final CaseConverter.StringIndex ATTRIBUTES = new CaseConverter.StringIndex(1,
            new String[] { "undOvr", "subSup" });

    public static int indexOf(String name) {
        // An unknown name returns 0 instead of a lookup failure.
        return EnumLookup.ATTRIBUTES.contains(name)
                ? EnumLookup.ATTRIBUTES.indexOf(name)
                : 0;
    }

    public static String nameOf(int index) {
        return EnumLookup.ATTRIBUTES.nameAt(index);
    }
}
