/*
 * Converts between integer codes and the eight names in its StringIndex, from "none" to "custom".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class NumberingTypeCodec {
    private static final StringIndex NUMBERING_TYPE_CODEC;

    public static int parse(final String s) {
        // Names missing from the index parse to 0 instead of going to indexOf.
        return (NumberingTypeCodec.NUMBERING_TYPE_CODEC.contains(s) ? NumberingTypeCodec.NUMBERING_TYPE_CODEC.indexOf(s) : 0);
    }

    public static String format(final int n) {
        return NumberingTypeCodec.NUMBERING_TYPE_CODEC.nameAt(n);
    }

    static {
        NUMBERING_TYPE_CODEC = new StringIndex(1, new String[]{ "none", "whole", "decimal", "list", "date", "time", "textLength", "custom" });
    }
}
