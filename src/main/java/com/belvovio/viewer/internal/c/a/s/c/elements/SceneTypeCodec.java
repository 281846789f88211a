/*
 * Maps the strings "flat" and "3d" to integer codes through a StringIndex and back. parse returns
 * 0 for anything the index lacks instead of failing, and format relies on nameAt for the reverse
 * lookup.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SceneTypeCodec {
    private static final StringIndex CODEC = new StringIndex(1, new String[]{"flat", "3d"});

    public static int parse(String value) {
        return CODEC.contains(value)
                ? CODEC.indexOf(value)
                : 0;
    }

    public static String format(int value) {
        return CODEC.nameAt(value);
    }
}
