/*
 * Integer codes for how line segments are joined, registered with EnumBase, plus a mapping that
 * rewrites a join code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class LineJoinType {

    public static final int MITER = 0;
    public static final int BEVEL = 1;
    public static final int ROUND = 2;
    public static final int MITER_CLIPPED = 3;


    static {
        EnumBase.register(new EnumBase.EnumBuilder(LineJoinType.class, Integer.class) {
            {
                addConstant("Miter", 0L);
                addConstant("Bevel", 1L);
                addConstant("Round", 2L);
                addConstant("MiterClipped", 3L);
            }
        });
    }

    /**
     * Swaps the two middle codes: ROUND (2) returns BEVEL (1) and BEVEL (1) returns ROUND (2).
     * MITER, MITER_CLIPPED (3) and any unknown value return MITER (0).
     */
    public static int mapJoin(int join) {
        switch (join) {
            case ROUND:
                return BEVEL;

            case BEVEL:
                return ROUND;

            default:
                return MITER;
        }
    }
}
