/*
 * Integer constants for seven writing modes, registered with EnumBase under display names in the
 * static initialiser. The registered numbers 0 to 6 equal the constants of the matching names, so
 * both lists must change together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text22;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class WritingMode extends EnumBase {
    public static final int INHERIT = 6;
    public static final int LR = 3;
    public static final int LR_TB = 0;
    public static final int RL = 4;
    public static final int RL_TB = 1;
    public static final int TB = 5;
    public static final int TB_RL = 2;

    /**
     * The private constructor keeps the class from being instantiated outside itself.
     */
    private WritingMode() {
    }

    static {
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(WritingMode.class, Integer.class) {
            {
                addConstant("LrTb", 0L);
                addConstant("RlTb", 1L);
                addConstant("TbRl", 2L);
                addConstant("Lr", 3L);
                addConstant("Rl", 4L);
                addConstant("Tb", 5L);
                addConstant("Inherit", 6L);
            }
        });
    }
}
