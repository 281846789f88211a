/*
 * Holds the integer colour-space codes as constants. A static block registers them, each with a
 * display name, through EnumBase when the class is first initialised.
 */
package com.belvovio.viewer.internal.core.media.imaging.internal.colorspace;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * The color space type.
 */
public final class ColorSpaceType extends EnumBase
{
    public static final int COLOR_SPACE_RGB = 0;
    public static final int COLOR_SPACE_HSB = 1;
    public static final int COLOR_SPACE_CMYK = 2;
    /**
     * The codes jump from 2 to 7, so 3 through 6 have no constant.
     */
    public static final int COLOR_SPACE_LAB = 7;
    public static final int COLOR_SPACE_GRAY_SCALE = 8;

    static
    {
        EnumBase.register(new ColorSpaceTypeInfo());
    }

    private static final class ColorSpaceTypeInfo extends PlainEnumInfo
    {
        ColorSpaceTypeInfo()
        {
            super(ColorSpaceType.class, Integer.class);

            addConstant("RGB", (long)COLOR_SPACE_RGB);
            addConstant("HSB", (long)COLOR_SPACE_HSB);
            addConstant("CMYK", (long)COLOR_SPACE_CMYK);
            addConstant("Lab", (long)COLOR_SPACE_LAB);
            addConstant("GrayScale", (long)COLOR_SPACE_GRAY_SCALE);
        }
    }

    /**
     * Private, so no code outside the class can create an instance.
     */
    private ColorSpaceType()
    {
    }
}
