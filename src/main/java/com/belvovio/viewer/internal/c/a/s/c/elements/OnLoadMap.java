/*
 * Maps the single keyword "onLoad" to an int code and back, using one static StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class OnLoadMap {
    private static final StringIndex VALUE_NAMES = new StringIndex(1, new String[] { "onLoad" });

    /**
     * Any name the index does not contain yields 0 rather than an error.
     */
    public static int parse(String name) {
        return VALUE_NAMES.contains(name) ? VALUE_NAMES.indexOf(name) : 0;
    }

    /**
     * Reverse of parse for codes that came from the index.
     */
    public static String format(int value) {
        return VALUE_NAMES.nameAt(value);
    }
}
