/*
 * Converts line cap names to byte codes and back by position in one three-entry table (round,
 * square, flat), so the table order fixes the codes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class LineCapCodec {
    private static final StringIndex CAP_NAMES = new StringIndex(new String[] { "round", "square", "flat" });

    public static byte parseCap(String value)
    {
        return (byte)CAP_NAMES.indexOf(value);
    }

    public static String formatCap(byte value)
    {
        return CAP_NAMES.nameAt(value);
    }
}
