/*
 * Maps fill-mode names to integer indexes and back through one static StringIndex. parseIndex
 * returns 0 for any name that is not in the list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AnimationFillMode {
    public static int parseIndex(String name) {
        return FILL_MODES.contains(name) ? FILL_MODES.indexOf(name) : 0;
    }

    public static String formatName(int index) {
        return FILL_MODES.nameAt(index);
    }

    private static final StringIndex FILL_MODES;

    static {
        FILL_MODES = new StringIndex(1, new String[] {"remove", "freeze", "hold", "transition", "auto", "inherit"});
    }
}
