/*
 * Converts the layout mode names wide, high, balanced and custom to integer codes and back through
 * one StringIndex; parse returns 0 for any unlisted name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class LayoutModeParser {

    private static final StringIndex layoutModes = new StringIndex(1, new String[]{"wide", "high", "balanced", "custom"});

    public static int parse(String str) {
        return layoutModes.contains(str) ? layoutModes.indexOf(str) : 0;
    }

    public static String format(int layoutMode) {
        return layoutModes.nameAt(layoutMode);
    }
}
