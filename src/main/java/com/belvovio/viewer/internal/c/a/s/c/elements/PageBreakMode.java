package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/// Maps the page break mode names to their indexes.
public class PageBreakMode {
    /**
     * Index order follows this list, so reordering names changes stored mode indexes.
     */
    private static final StringIndex modeNames = new StringIndex(1, new String[]{
            "manual",
            "auto",
            "autoNoTable"});

    // Unknown names map to index 0.
    public static int indexOfMode(String value) {
        return modeNames.contains(value) ? modeNames.indexOf(value) : 0;
    }

    public static String modeName(int index) {
        return modeNames.nameAt(index);
    }
}
