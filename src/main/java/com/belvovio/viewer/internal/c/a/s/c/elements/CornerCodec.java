/*
 * Converts the four corner names to int codes and back through a StringIndex; parse passes unknown
 * names straight to indexOf without any fallback.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class CornerCodec {
    private static final StringIndex codec;

    public static int parse(String value) {
        return CornerCodec.codec.indexOf(value);
    }

    public static String format(int value) {
        return CornerCodec.codec.nameAt(value);
    }

    static {
        codec = new StringIndex(new String[]{"ld", "lu", "rd", "ru"});
    }
}
