/*
 * Converts visibility names to int codes and back; parse tests contains first, so any name outside
 * the three listed ones yields 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class VisibilityState {

    private static final StringIndex visibilityIndex = new StringIndex(
        1,
        new String[]{
        "visible",
        "hidden",
        "veryHidden"
    });

    public static int parse(String value) {
        return (visibilityIndex.contains(value) ? visibilityIndex.indexOf(value) : 0);
    }

    public static String format(int value) {
        return visibilityIndex.nameAt(value);
    }
}
