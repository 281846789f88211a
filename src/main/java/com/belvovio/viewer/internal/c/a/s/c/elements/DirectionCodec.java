/*
 * Converts between integer codes and the eight direction names stored in one StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DirectionCodec {
    private static final StringIndex DIRECTION_CODEC;

    public static int parse(final String s) {
        // There is no contains check here, so an unknown name yields whatever StringIndex.indexOf
        // returns.
        return DirectionCodec.DIRECTION_CODEC.indexOf(s);
    }

    public static String format(final int n) {
        return DirectionCodec.DIRECTION_CODEC.nameAt(n);
    }

    static {
        DIRECTION_CODEC = new StringIndex(new String[]{ "ld", "lu", "rd", "ru", "l", "u", "d", "r" });
    }
}
