/*
 * Converts the speed keywords slow, medium and fast to int codes and back through a shared
 * StringIndex; any other text parses to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TransitionSpeed {
    private static final StringIndex VALUES = new StringIndex(1, new String[]{"slow", "medium", "fast"});

    public static int parse(String text) {
        return VALUES.contains(text) ? VALUES.indexOf(text) : 0;
    }

    public static String format(int value) {
        return VALUES.nameAt(value);
    }
}
