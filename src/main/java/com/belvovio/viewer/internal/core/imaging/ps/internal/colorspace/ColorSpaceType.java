/*
 * Defines the integer codes for the supported color spaces and, when the class loads, registers
 * each code with a text name under this class so the codes can be shown by name. Codes 3 to 6 are
 * not defined, and the private constructor blocks instances.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.colorspace;

import com.belvovio.viewer.internal.core.imaging.ps.system.EnumBase;

/**
 * The color space.
 */
public final class ColorSpaceType extends EnumBase

{
    /**
     * RGB.
     */
    public static final int RGB = 0;

    /**
     * HSB.
     */
    public static final int HSB = 1;

    /**
     * CMYK.
     */
    public static final int CMYK = 2;

    /**
     * Lab.
     */
    public static final int LAB = 7;

    /**
     * GrayScale.
     */
    public static final int GRAY_SCALE = 8;

    static
    {
        register(new ConstantEntry(ColorSpaceType.class, Integer.class)
        {
            {
                addConstant("RGB", 0L);
                addConstant("HSB", 1L);
                addConstant("CMYK", 2L);
                addConstant("Lab", 7L);
                addConstant("GrayScale", 8L);
            }
        });
    }

    private ColorSpaceType()
    {
    }
}
