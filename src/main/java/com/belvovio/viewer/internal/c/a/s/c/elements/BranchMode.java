/*
 * Converts branch mode names to int codes and back; parse checks contains first, so an unlisted or
 * unknown name yields 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class BranchMode {

    private static final StringIndex modeIndex = new StringIndex(
        1,
        new String[]{
        "none",
        "one",
        "branch"
    });

    public static int parse(String value) {
        return (modeIndex.contains(value) ? modeIndex.indexOf(value) : 0);
    }

    public static String format(int value) {
        return modeIndex.nameAt(value);
    }
}
