/*
 * Converts between a color model name and its position in a fixed two-name index, in both
 * directions, narrowing the position to a byte.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ColorModelCodec {
    private static final StringIndex modeKeys = new StringIndex(new String[] { "rgb", "hsl" });

    public static byte parseModel(String text) {
        return (byte) modeKeys.indexOf(text);
    }

    public static String formatModel(byte index) {
        return modeKeys.nameAt(index);
    }
}
