/*
 * Converts style names to byte codes and back through a two-entry table. parseStyle returns the
 * table index cast to byte, with no membership check before it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class StyleCodes {
    private static final StringIndex STYLE_TABLE = new StringIndex(new String[] {
        "normal",
        "childStyle"
    });

    public static byte parseStyle(String s) {
        return (byte)STYLE_TABLE.indexOf(s);
    }

    public static String formatStyle(byte styleCode) {
        return STYLE_TABLE.nameAt(styleCode);
    }
}
