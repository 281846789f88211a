/*
 * Converts between the names horizontal and vertical and integer codes through a StringIndex.
 * parse maps any unrecognised name to 0, and toName turns a code back into its name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TextFrameFormat {
    private static final StringIndex ATTRIBUTES = new StringIndex(1, new String[] { "horizontal", "vertical" });

    public static int parse(String value) {
        return ATTRIBUTES.contains(value) ? ATTRIBUTES.indexOf(value) : 0;
    }

    public static String toName(int value) {
        return ATTRIBUTES.nameAt(value);
    }
}
