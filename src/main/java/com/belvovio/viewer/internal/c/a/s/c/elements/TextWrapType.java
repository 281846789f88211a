package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * This simple type represents the type by which text should be wrapped inside
 * of a given text body.
 *
 */
public class TextWrapType {
    private static final StringIndex WRAP_VALUES = new StringIndex(1, new String[]{"no-wrap", "wrap"});

    public static int parse(String s) {
        // Unknown strings, including null if the index does not contain it, map to 0 rather than
        // failing.
        return WRAP_VALUES.contains(s) ? WRAP_VALUES.indexOf(s) : 0;
    }

    public static String format(int value) {
        return WRAP_VALUES.nameAt(value);
    }
}
