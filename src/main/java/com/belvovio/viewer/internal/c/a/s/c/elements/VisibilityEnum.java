/*
 * Converts between the names "visible", "collapse" and "filter" and integer codes; parse returns 0
 * for any string the index does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class VisibilityEnum {
    private static final StringIndex visibilityValues = new StringIndex(1, new String[]{"visible", "collapse", "filter"});

    public static int parse(String str) {
        return visibilityValues.contains(str) ? visibilityValues.indexOf(str) : 0;
    }

    public static String format(int value) {
        return visibilityValues.nameAt(value);
    }

}
