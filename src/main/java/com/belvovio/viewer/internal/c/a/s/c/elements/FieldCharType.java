/*
 * Maps the strings begin, separate and end to StringIndex positions and back; parse returns 0 for
 * any value the index does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FieldCharType {
    private static final StringIndex NAMES = new StringIndex(1, new String[]{"begin", "separate", "end"});

    public static int parse(final String value) {
        return FieldCharType.NAMES.contains(value) ? FieldCharType.NAMES.indexOf(value) : 0;
    }

    public static String format(final int index) {
        return FieldCharType.NAMES.nameAt(index);
    }
}
