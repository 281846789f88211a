/*
 * Maps the axis names "x", "y" and "z" to int codes and back through a StringIndex built with a
 * leading 1; parse returns 0 for any name not in the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AxisCodec {
    private static final StringIndex codec;

    public static int parse(String value) {
        return codec.contains(value) ? AxisCodec.codec.indexOf(value) : 0;
    }

    public static String format(int value) {
        return AxisCodec.codec.nameAt(value);
    }

    static {
        codec = new StringIndex(1, new String[]{"x", "y", "z"});
    }
}
