/*
 * Declares eight image adjustment codes, 0 through 7, as int constants and registers a builder
 * that names each one through EnumBase during class initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ImageAdjustmentType extends EnumBase
{

    public static final int Exposure = 0x00;
    public static final int Density = 0x01;
    public static final int Contrast = 0x02;
    public static final int Highlight = 0x03;
    public static final int Shadow = 0x04;
    public static final int Midtone = 0x05;
    public static final int WhiteSaturation = 0x06;
    public static final int BlackSaturation = 0x07;

    private static final class ImageAdjustmentTypeInfo extends ConstantEnumBuilder
    {

        ImageAdjustmentTypeInfo()
        {
            super(ImageAdjustmentType.class, Integer.class);

            // Names here start with "Adjust" rather than the type name; each value still equals
            // the constant at the same position above.
            addConstant("AdjustExposure", 0L);
            addConstant("AdjustDensity", 1L);
            addConstant("AdjustContrast", 2L);
            addConstant("AdjustHighlight", 3L);
            addConstant("AdjustShadow", 4L);
            addConstant("AdjustMidtone", 5L);
            addConstant("AdjustWhiteSaturation", 6L);
            addConstant("AdjustBlackSaturation", 7L);
        }
    }

    static {
        EnumBase.register(new ImageAdjustmentTypeInfo());
    }

    private ImageAdjustmentType()
    {
    }
}
