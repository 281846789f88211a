/*
 * Declares dashed line cap codes 0, 2 and 3 and registers a builder naming them through EnumBase
 * at class initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class DashedLineCapType extends EnumBase
{

    public static final int Flat = 0x00;
    /**
     * No constant or builder name is defined for 1, so 1 has no name in this table.
     */
    public static final int Round = 0x02;
    public static final int Triangle = 0x03;

    private static final class DashedLineCapTypeInfo extends ConstantEnumBuilder
    {
         DashedLineCapTypeInfo()
        {
            super(DashedLineCapType.class, Integer.class);

            addConstant("DashedLineCapTypeFlat", 0L);
            addConstant("DashedLineCapTypeRound", 2L);
            addConstant("DashedLineCapTypeTriangle", 3L);
        }
    }

    static {
        EnumBase.register(new DashedLineCapTypeInfo());
    }

    private DashedLineCapType()
    {
    }
}
