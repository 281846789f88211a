/*
 * Maps the line-height mode names "fixed" and "line-height" to int codes and back; a name not in
 * the index parses to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class LineHeightMode {
    private static final StringIndex LINE_HEIGHT_MODES = new StringIndex(1, new String[]{"fixed", "line-height"});

    public static int parse(final String name) {
        return LineHeightMode.LINE_HEIGHT_MODES.contains(name) ? LineHeightMode.LINE_HEIGHT_MODES.indexOf(name) : 0;
    }

    public static String format(final int value) {
        return LineHeightMode.LINE_HEIGHT_MODES.nameAt(value);
    }
}
