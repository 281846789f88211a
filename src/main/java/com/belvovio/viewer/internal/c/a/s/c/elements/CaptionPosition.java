/*
 * Maps caption position text (above or below) to an index and back. A value not in the table
 * parses to 0 instead of failing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class CaptionPosition {
    private static final StringIndex VALUES = new StringIndex(1, new String[]{"above", "below"});

    public static int parse(String value) {
        return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
    }

    public static String format(int index) {
        return VALUES.nameAt(index);
    }
}
