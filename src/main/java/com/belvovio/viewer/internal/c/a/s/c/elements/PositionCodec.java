/*
 * Maps the one-letter codes l, t, r and b to StringIndex positions and back; parse returns 0 for
 * any code the index does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PositionCodec {
    private static final StringIndex NAMES = new StringIndex(1, new String[]{"l", "t", "r", "b"});

    public static int parse(final String value) {
        return PositionCodec.NAMES.contains(value) ? PositionCodec.NAMES.indexOf(value) : 0;
    }

    public static String format(final int index) {
        return PositionCodec.NAMES.nameAt(index);
    }
}
