/*
 * Defines the brush-type codes 0 through 4 as int constants and registers a builder that pairs
 * each code with a name through EnumBase when the class is first initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class BrushType2 extends EnumBase
{

    public static final int SolidColor = 0x00;
    public static final int HatchFill = 0x01;
    public static final int TextureFill = 0x02;
    public static final int PathGradient = 0x03;
    public static final int LinearGradient = 0x04;

    private static final class BrushTypeInfo extends ConstantEnumBuilder
    {

        BrushTypeInfo()
        {
            super(BrushType2.class, Integer.class);

            addConstant("BrushTypeSolidColor", 0L);
            addConstant("BrushTypeHatchFill", 1L);
            addConstant("BrushTypeTextureFill", 2L);
            addConstant("BrushTypePathGradient", 3L);
            addConstant("BrushTypeLinearGradient", 4L);
        }
    }

    static {
        // Runs once, at class initialization; the values given to the builder must stay equal to
        // the int constants above, since nothing ties the two lists together.
        EnumBase.register(new BrushTypeInfo());
    }

    private BrushType2()
    {
    }
}
