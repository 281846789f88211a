/*
 * Maps the color model names "rgb" and "hsl" to integer codes and back; any name missing from the
 * table parses as 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ColorModel2 {
    private static final StringIndex modelValues = new StringIndex(1, new String[]{"rgb", "hsl"});

    public static int parse(String name) {
        return modelValues.contains(name)?modelValues.indexOf(name):0;
    }

    public static String toName(int value) {
        return modelValues.nameAt(value);
    }
}
