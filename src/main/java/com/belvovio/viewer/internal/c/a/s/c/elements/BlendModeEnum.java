/*
 * Converts between five blend mode names and their integer positions in a string index; parse
 * passes indexOf straight through without a fallback.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class BlendModeEnum {
    private static final StringIndex blendValues = new StringIndex(new String[]{"darken", "lighten", "mult", "over", "screen"});

    public static int parse(String str) {
        return blendValues.indexOf(str);
    }

    public static String format(int value) {
        return blendValues.nameAt(value);
    }

}
