/*
 * Registers the four line join names Miter, Bevel, Round and MiterClipped as integers 0 to 3.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class LineJoinStyle extends EnumBase {

    static {
        register(new SimpleEnumInfo(LineJoinStyle.class, Integer.class) {{
            addConstant("Miter", 0L);
            addConstant("Bevel", 1L);
            addConstant("Round", 2L);
            addConstant("MiterClipped", 3L);
        }});
    }

    /**
     * Exchanges Bevel (1) and Round (2); Miter, MiterClipped and any unknown value give 0.
     */
    public static int swapLineJoin(int style) {
        switch (style) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }
}
