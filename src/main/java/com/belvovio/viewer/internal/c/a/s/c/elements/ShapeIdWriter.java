/*
 * Converts between the keywords replace, modulate and blend and their int codes through a
 * StringIndex; parse returns 0 for any string not listed, and format looks up the name for a code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ShapeIdWriter {
    private static final StringIndex blendModes = new StringIndex(1, new String[] { "replace", "modulate", "blend" });

    public static int parse(String value) {
        return blendModes.contains(value) ? blendModes.indexOf(value) : 0;
    }

    public static String format(int value) {
        return blendModes.nameAt(value);
    }

}
