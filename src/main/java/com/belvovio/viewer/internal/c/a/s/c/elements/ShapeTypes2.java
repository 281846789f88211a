/*
 * Converts the names "normal", "path" and "shape" to int codes through a StringIndex and back,
 * returning 0 for unknown names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ShapeTypes2 {
    private static final StringIndex values = new StringIndex(1, new String[]{"normal", "path", "shape"});

    public static int parse(String value) {
        return values.contains(value) ? values.indexOf(value) : 0;
    }

    public static String toName(int value) {
        return values.nameAt(value);
    }
}
