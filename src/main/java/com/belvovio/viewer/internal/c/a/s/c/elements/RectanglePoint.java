package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/// Maps the names of the rectangle's corner and edge points to their indexes.
public class RectanglePoint {
    /**
     * Positions define the indexes, so reordering names changes stored point indexes.
     */
    private static final StringIndex pointNames = new StringIndex(new String[]{
            "tl",
            "t",
            "tr",
            "r",
            "br",
            "b",
            "bl",
            "l"});

    public static int indexOfPoint(String value) {
        // There is no fallback here: an unknown name gets whatever StringIndex.indexOf returns,
        // not 0.
        return pointNames.indexOf(value);
    }

    public static String pointName(int index) {
        return pointNames.nameAt(index);
    }
}
