/*
 * Converts between integer codes and the comparison names "exact" and "rel" held in one
 * StringIndex, for reading and writing attribute values.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ComparisonCodec {
    private static final StringIndex COMPARISON_CODEC;

    public static int parse(final String s) {
        // Names missing from the index parse to 0 instead of going to indexOf.
        return (ComparisonCodec.COMPARISON_CODEC.contains(s) ? ComparisonCodec.COMPARISON_CODEC.indexOf(s) : 0);
    }

    public static String format(final int n) {
        return ComparisonCodec.COMPARISON_CODEC.nameAt(n);
    }

    static {
        COMPARISON_CODEC = new StringIndex(1, new String[]{ "exact", "rel" });
    }
}
