/*
 * Maps the underline mode names none, letters and lines to integer codes and back through a
 * StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class UnderlineMode {
    private static final StringIndex modes = new StringIndex(1, new String[]{"none", "letters", "lines"});

    public static int parse(String name) {
        // Unknown names give 0 instead of failing.
        return modes.contains(name) ? modes.indexOf(name) : 0;
    }

    public static String nameOf(int value) {
        return modes.nameAt(value);
    }
}
