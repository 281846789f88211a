package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Provides access to values of enumerated type VertAlign.
 */
public class VertAlignCodec {
    private static final StringIndex VERT_ALIGN_VALUES = new StringIndex(1, new String[] {
            "baseline",
            "superscript",
            "subscript"});

    /**
     * Parses the VertAlign value and returns its code.
     */
    public static int parseVertAlign(String value) {
        // Any name other than the three listed parses to 0, so unknown input is not rejected.
        return VERT_ALIGN_VALUES.contains(value) ? VERT_ALIGN_VALUES.indexOf(value) : 0;
    }

    /**
     * Formats the VertAlign code and returns its name.
     */
    public static String formatVertAlign(int v) {
        return VERT_ALIGN_VALUES.nameAt(v);
    }
}
