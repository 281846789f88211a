/*
 * Converts the size-mode keywords "auto" and "custom" to int codes and back, using one static
 * StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SizeModeMap {
    private static final StringIndex VALUE_NAMES = new StringIndex(1, new String[] { "auto", "custom" });

    /**
     * A name the index does not contain yields 0 instead of failing.
     */
    public static int parse(String name) {
        return VALUE_NAMES.contains(name) ? VALUE_NAMES.indexOf(name) : 0;
    }

    /**
     * Looks the code up in the same index that parse uses.
     */
    public static String format(int value) {
        return VALUE_NAMES.nameAt(value);
    }
}
