/*
 * Registers LineJoin with EnumHelper as an Integer-backed enum of four join styles, and converts
 * those numbers to java.awt.BasicStroke join constants.
 */
package com.belvovio.viewer.internal.c.a.s.c.path;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class LineJoin extends EnumHelper {
    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(
                LineJoin.class,
                Integer.class) {{
            addValue("Miter", 0L);
            addValue("Bevel", 1L);
            addValue("Round", 2L);
            addValue("MiterClipped", 3L);
        }});
    }

    // Maps a LineJoin value to the matching java.awt.BasicStroke join constant.
    public static int convertJoin(int join) {
        // Only 1 and 2 have their own case, so 0, MiterClipped (3) and any unknown number all
        // become JOIN_MITER.
        switch (join) {
            case 1:
                return java.awt.BasicStroke.JOIN_BEVEL;
            case 2:
                return java.awt.BasicStroke.JOIN_ROUND;
            default:
                return java.awt.BasicStroke.JOIN_MITER;
        }
    }
}
