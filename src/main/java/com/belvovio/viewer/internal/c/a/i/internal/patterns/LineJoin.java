/*
 * Line-join constants registered with EnumBase under display names, plus a remapping helper.
 */
package com.belvovio.viewer.internal.c.a.i.internal.patterns;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class LineJoin extends EnumBase
{
    public static final int MITER = 0;
    public static final int BEVEL = 1;
    public static final int ROUND = 2;
    public static final int MITER_CLIPPED = 3;

    static
    {
        EnumBase.register(new EnumBase.PlainEnumInfo(LineJoin.class, Integer.class)
        {
            {
                addConstant("Miter", 0L);
                addConstant("Bevel", 1L);
                addConstant("Round", 2L);
                addConstant("MiterClipped", 3L);
            }
        });
    }

    /**
     * Swaps BEVEL and ROUND; MITER, MITER_CLIPPED and any unknown value map to MITER, so 3 yields
     * 0.
     */
    public static int convertJoin(int join)
    {
        switch (join)
        {
            case BEVEL:
                return ROUND;
            case ROUND:
                return BEVEL;
            default:
                return MITER;
        }
    }
}
