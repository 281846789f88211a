/*
 * Converts tab alignment codes to and from the short names "l" and "r" stored in a StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TabAlignmentCodec {
    private static final StringIndex TAB_ALIGNMENT_CODEC;

    public static int parse(final String s) {
        // Names missing from the index parse to 0 instead of going to indexOf.
        return (TabAlignmentCodec.TAB_ALIGNMENT_CODEC.contains(s) ? TabAlignmentCodec.TAB_ALIGNMENT_CODEC.indexOf(s) : 0);
    }

    public static String format(final int n) {
        return TabAlignmentCodec.TAB_ALIGNMENT_CODEC.nameAt(n);
    }

    static {
        TAB_ALIGNMENT_CODEC = new StringIndex(1, new String[]{ "l", "r" });
    }
}
