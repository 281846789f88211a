/*
 * Converts between the boolean spellings "t", "f", "true" and "false" and the indexes one shared
 * StringIndex gives them; toIndex returns 0 for any name it does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class BooleanLookup {
    private static final StringIndex VALUES = new StringIndex(1, new String[]{"t", "f", "true", "false"});

    public static int toIndex(final String name) {
        return BooleanLookup.VALUES.contains(name) ? BooleanLookup.VALUES.indexOf(name) : 0;
    }

    public static String toName(final int index) {
        return BooleanLookup.VALUES.nameAt(index);
    }
}
