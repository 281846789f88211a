/*
 * Registers line end style names as integer constants: plain ends 0 to 3, anchor ends 16 to 20,
 * AnchorMask as 240 and Custom as 255.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class LineEndStyle extends EnumBase {

    static {
        register(new SimpleEnumInfo(LineEndStyle.class, Integer.class) {{
            addConstant("AnchorMask", 240L);
            addConstant("ArrowAnchor", 20L);
            addConstant("Custom", 255L);
            addConstant("DiamondAnchor", 19L);
            addConstant("Flat", 0L);
            addConstant("NoAnchor", 16L);
            addConstant("Round", 2L);
            addConstant("RoundAnchor", 18L);
            addConstant("Square", 1L);
            addConstant("SquareAnchor", 17L);
            addConstant("Triangle", 3L);
        }});
    }

    /**
     * Maps Square (1) and SquareAnchor (17) to 2, Round (2) and RoundAnchor (18) to 1, and every
     * other value, including Flat and Triangle, to 0.
     */
    public static int swapLineEnd(int style) {
        switch (style) {
            case 1:
            case 17:
                return 2;
            case 18:
            case 2:
                return 1;
            default:
                return 0;
        }
    }

}
