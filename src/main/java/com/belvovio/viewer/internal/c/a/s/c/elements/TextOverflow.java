/*
 * Converts between text-overflow keywords and their position in a fixed list: "overflow" is 0,
 * "ellipsis" is 1 and "clip" is 2.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TextOverflow {

    public static byte parse(String value) {
        // The index is narrowed to a byte, which is how callers store it.
        return (byte)overflowValues.indexOf(value);
    }

    public static String format(byte value) {
        // This is the inverse of parse, so format((byte)2) gives "clip".
        return overflowValues.nameAt(value);
    }

    private static final StringIndex overflowValues = new StringIndex(new String[] {
        "overflow",
        "ellipsis",
        "clip"
    });

}
