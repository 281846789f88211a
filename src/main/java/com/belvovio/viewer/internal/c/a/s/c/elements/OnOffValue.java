/*
 * Converts on/off strings to integer codes and back through one shared StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class OnOffValue {
    private final static StringIndex VALUES;

    public static int parse(final String value) {
        // A string not in VALUES gives 0 instead of the result of indexOf.
        return OnOffValue.VALUES.contains(value) ? OnOffValue.VALUES.indexOf(value) : 0;
    }

    public static String format(final int index) {
        return OnOffValue.VALUES.nameAt(index);
    }

    static {
        VALUES = new StringIndex(1, new String[]{"t", "true", "f", "false"});
    }
}
