/*
 * Converts between the five table width type names and integers through one static StringIndex
 * built from the array below.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TableWidthTypes {
    private static final StringIndex widthTypeNames = new StringIndex(new String[]{"auto", "cust", "percent", "pos",
            "val"});

    public static int indexOf(String name) {
        return widthTypeNames.indexOf(name);
    }

    public static String nameAt(int index) {
        return widthTypeNames.nameAt(index);
    }
}
