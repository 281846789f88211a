/*
 * Maps display-mode text to a byte code and back through one shared StringIndex over the names
 * none, small and all; parsing narrows the looked-up index to a byte.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DisplayModeCodec {
    private static final StringIndex MODE_CONVERTER
            = new StringIndex(new String[]{"none", "small", "all"});

    public static byte parseDisplayMode(String value) {
        return (byte) MODE_CONVERTER.indexOf(value);
    }

    public static String formatDisplayMode(byte value) {
        return MODE_CONVERTER.nameAt(value);
    }
}
