/*
 * Converts between integer codes and the names "none", "cubic-spline" and "b-spline" kept in one
 * StringIndex, for reading and writing attribute values.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TrendlineTypeCodec {
    private static final StringIndex TRENDLINE_TYPE_CODEC;

    public static int parse(final String s) {
        // Names missing from the index parse to 0 instead of going to indexOf.
        return (TrendlineTypeCodec.TRENDLINE_TYPE_CODEC.contains(s) ? TrendlineTypeCodec.TRENDLINE_TYPE_CODEC.indexOf(s) : 0);
    }

    public static String format(final int n) {
        return TrendlineTypeCodec.TRENDLINE_TYPE_CODEC.nameAt(n);
    }

    static {
        TRENDLINE_TYPE_CODEC = new StringIndex(1, new String[]{ "none", "cubic-spline", "b-spline" });
    }
}
