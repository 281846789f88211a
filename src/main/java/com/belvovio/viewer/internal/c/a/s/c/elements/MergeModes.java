/*
 * Converts merge mode names to int codes and back through one StringIndex; parseMergeMode maps any
 * name not in the list to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/** Merge mode names. */
public class MergeModes {

    public static int parseMergeMode(String value) {
        return modeNames.contains(value) ? modeNames.indexOf(value) : 0;
    }

    public static String formatMergeMode(int value) {
        return modeNames.nameAt(value);
    }
    
    private static final StringIndex modeNames = new StringIndex(1, new String[] { "none", "row", "column", "both" });
}
