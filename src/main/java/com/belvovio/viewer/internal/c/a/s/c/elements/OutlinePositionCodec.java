/*
 * Translates outline-position names to indexes and back via one StringIndex table shared by both
 * static methods.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class OutlinePositionCodec {
    // Unknown names fall back to index 0.
    public static int decode(String name) {
        return codec.contains(name) ? codec.indexOf(name) : 0;
    }

    public static String encode(int index) {
        return codec.nameAt(index);
    }

    private static final StringIndex codec = new StringIndex(1, new String[] { "full", "outside" });
}
