/*
 * Maps object-visibility keyword names, "all", "placeholders" or "none", to integer indexes and
 * back through one static table; unknown names map to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ObjectVisibility {
    private static final StringIndex attrTable = new StringIndex(1,
            new String[] { "all", "placeholders", "none" });

    public static int indexOfVisibility(String value) {
        return attrTable.contains(value) ? attrTable.indexOf(value) : 0;
    }

    public static String visibilityName(int index) {
        return attrTable.nameAt(index);
    }
}
