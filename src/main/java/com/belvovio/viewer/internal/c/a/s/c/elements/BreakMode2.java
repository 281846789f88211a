/*
 * Converts between break mode names and integer indexes through a static StringIndex; unlike the
 * other name lookups here, it passes names straight to indexOf without a membership check.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/// Maps the break mode names to their indexes.
public class BreakMode2 {
    private static final StringIndex modeNames = new StringIndex(new String[]{
            "byObject",
            "byWord",
            "byChar"});

    public static int indexOfMode(String value) {
        return modeNames.indexOf(value);
    }

    public static String modeName(int index) {
        return modeNames.nameAt(index);
    }
}
