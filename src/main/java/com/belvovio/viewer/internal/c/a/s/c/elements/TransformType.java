/*
 * Maps the transform names translate, scale, rotate, skewX and skewY to integer codes and back
 * through one StringIndex. parse falls back to 0 for a name outside the list, and format returns
 * the name stored for a code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TransformType {
    private static final StringIndex TRANSFORM_TYPES = new StringIndex(
        1,
        new String[]{
            "translate",
            "scale",
            "rotate",
            "skewX",
            "skewY"
        }
    );

    public static int parse(String value) {
        return TRANSFORM_TYPES.contains(value) ? TRANSFORM_TYPES.indexOf(value) : 0;
    }

    public static String format(int value) {
        return TRANSFORM_TYPES.nameAt(value);
    }
}
