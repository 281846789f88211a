/*
 * Holds eight byte constants for font x-heights, 0 to 7, and registers each name and value with
 * EnumBase when the class is initialized. After PAN_ANY and PAN_NO_FIT come two groups of three
 * sizes, constant at 2 to 4 and ducking at 5 to 7, each ordered small, standard, large.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder;

/**
 * <p>Font x-heights.</p>
 **/
public final class PanoseXHeights extends EnumBase
{

    private static final class PanoseXHeightConstants extends ConstantEnumBuilder
    {
        PanoseXHeightConstants()
        {
            // Byte matches the byte fields. A ducking value is its constant counterpart plus 3;
            // for example small goes from 2 to 5.
            super(PanoseXHeights.class, Byte.class);
            addConstant("PAN_ANY", PAN_ANY);
            addConstant("PAN_NO_FIT", PAN_NO_FIT);
            addConstant("PAN_XHEIGHT_CONSTANT_SMALL", PAN_XHEIGHT_CONSTANT_SMALL);
            addConstant("PAN_XHEIGHT_CONSTANT_STD", PAN_XHEIGHT_CONSTANT_STD);
            addConstant("PAN_XHEIGHT_CONSTANT_LARGE", PAN_XHEIGHT_CONSTANT_LARGE);
            addConstant("PAN_XHEIGHT_DUCKING_SMALL", PAN_XHEIGHT_DUCKING_SMALL);
            addConstant("PAN_XHEIGHT_DUCKING_STD", PAN_XHEIGHT_DUCKING_STD);
            addConstant("PAN_XHEIGHT_DUCKING_LARGE", PAN_XHEIGHT_DUCKING_LARGE);
        }
    }

    static
    {
        EnumBase.register(new PanoseXHeightConstants());
    }

    private PanoseXHeights() { }

    public static final byte PAN_ANY = 0;

    public static final byte PAN_NO_FIT = 1;

    public static final byte PAN_XHEIGHT_CONSTANT_SMALL = 2;

    public static final byte PAN_XHEIGHT_CONSTANT_STD = 3;

    public static final byte PAN_XHEIGHT_CONSTANT_LARGE = 4;

    public static final byte PAN_XHEIGHT_DUCKING_SMALL = 5;

    public static final byte PAN_XHEIGHT_DUCKING_STD = 6;

    public static final byte PAN_XHEIGHT_DUCKING_LARGE = 7;
}
