/*
 * Holds five integer alignment constants and registers each name with EnumBase when the class is
 * first initialized, so the names can be matched to their values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class Alignment extends EnumBase {
    private static final class AlignmentRegistrar extends ConstantEnumBuilder
    {
        AlignmentRegistrar()
        {
            super(Alignment.class, Integer.class);
            // Each registered name and value must match the public int field of the same name
            // below.
            addConstant("Center", 0L);
            addConstant("Inset", 1L);
            addConstant("Outset", 2L);
            addConstant("Left", 3L);
            addConstant("Right", 4L);
        }
    }

    static
    {
        EnumBase.register(new AlignmentRegistrar());
    }

    private Alignment() {
    }

    public static final int Center = 0;
    public static final int Inset = 1;
    public static final int Outset = 2;
    public static final int Left = 3;
    public static final int Right = 4;
}
