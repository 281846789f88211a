/*
 * Defines text direction constants as plain ints from 0 to 6 and, in a static initializer,
 * registers a descriptor with EnumBase that pairs each value with a name. The private constructor
 * keeps the class from being instantiated, so the int constants are the only way it is used.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textlayout;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class TextDirection extends EnumBase {

    public static final int LR_TB = 0;
    public static final int RL_TB = 1;
    public static final int TB_RL = 2;
    public static final int LR = 3;
    public static final int RL = 4;
    public static final int TB = 5;
    public static final int INHERIT = 6;

    private TextDirection() {
    }

    private static final class DirectionDescriptor extends EnumBase.PlainEnumInfo {

        DirectionDescriptor()
        {
            super(TextDirection.class, Integer.class);
            addConstant("LrTb", (long) LR_TB);
            addConstant("RlTb", (long) RL_TB);
            addConstant("TbRl", (long) TB_RL);
            addConstant("Lr", (long) LR);
            addConstant("Rl", (long) RL);
            addConstant("Tb", (long) TB);
            addConstant("Inherit", (long) INHERIT);
        }
    }

    static {
        EnumBase.register(new DirectionDescriptor());
    }
}
