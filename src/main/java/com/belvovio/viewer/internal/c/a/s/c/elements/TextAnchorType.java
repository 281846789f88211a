/*
 * Converts the anchor names "top", "middle", "bottom" and "automatic" to integer indexes and back
 * using a static StringIndex. Names outside that list parse to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TextAnchorType {

    public static int parseIndex(final String name) {
        return anchorValues.contains(name) ? anchorValues.indexOf(name) : 0;
    }

    public static String formatName(final int index) {
        return anchorValues.nameAt(index);
    }

    private static final StringIndex anchorValues;

    static {
        anchorValues = new StringIndex(1, new String[] {"top", "middle", "bottom", "automatic"});
    }
}
