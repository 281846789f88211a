/*
 * Maps the size-mode keywords "short" and "long" to integer codes and back; parse returns 0 for
 * any keyword the table lacks.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SizeModeMap2 {
    private final static StringIndex MODE = new StringIndex(
            1,
            new String[]{
            "short",
            "long"});

    public static int parse(String value) {
        return MODE.contains(value) ? MODE.indexOf(value) : 0;
    }

    public static String format(int composite) {
        return MODE.nameAt(composite);
    }
}
