/*
 * Maps the extrusion type names object, parallel and sphere to integer indices and back through
 * one static StringIndex. toIndex checks membership first, so a name the index does not contain
 * yields 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ExtrusionTypeEnum {
    private static final StringIndex NAMES;

    static {
        NAMES = new StringIndex(1, new String[]{"object", "parallel", "sphere"});
    }

    public static int toIndex(String name) {
        if (NAMES.contains(name))
            return NAMES.indexOf(name);
        return 0;
    }

    public static String toName(int index) {
        return NAMES.nameAt(index);
    }
}
