/*
 * Declares integer interpolation mode values. The nested registrar registers each value under a
 * name with EnumBase, and the static initializer runs it once when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

final class InterpolationModeConstants extends EnumBase
{

    public static final int GDI_DEFAULT = 0x00000000;

    public static final int HIGH_SPEED = 0x00000001;

    public static final int HIGH_QUALITY = 0x00000002;

    public static final int NONE = 0x00000003;

    public static final int HALF = 0x00000004;

    /**
     * 0xFFFFFFFF is -1 as a Java int, so it compares equal to -1, not to a large positive value.
     */
    public static final int INVALID = 0xFFFFFFFF;

    static
    {
        register(new InterpolationModeConstants.InterpolationModeRegistrar());
    }

    /**
     * The private constructor keeps the class from being instantiated, so it only supplies
     * constants.
     */
    private InterpolationModeConstants()
    {
    }

    private static final class InterpolationModeRegistrar extends ConstantEnumBuilder
    {
        InterpolationModeRegistrar()
        {
            super(InterpolationModeConstants.class, Integer.class);
            addConstant("GdiDefault", GDI_DEFAULT);
            addConstant("HighSpeed", HIGH_SPEED);
            addConstant("HighQuality", HIGH_QUALITY);
            addConstant("None", NONE);
            addConstant("Half", HALF);
            addConstant("Invalid", INVALID);
        }
    }
}
