/*
 * Defines three color space type codes as int constants and registers a plain table labeling them
 * with LCS_ names when the class initializes.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ColorSpaceTypes extends EnumBase
{
    private ColorSpaceTypes()
    {
    }

    public static final int CalibratedRgb = 0;
    
    /**
     * Only CalibratedRgb is 0; the other two codes are large literals compared as whole ints.
     */
    public static final int SrgbSpace = 1934772034;
    
    public static final int WindowsColorSpace = 1466527264;

    private final static class ColorSpaceTypeValues extends PlainEnumInfo
    {
        ColorSpaceTypeValues()
        {
            super(ColorSpaceTypes.class, Integer.class);
            addConstant("LCS_CALIBRATED_RGB", CalibratedRgb);
            addConstant("LCS_sRGB", SrgbSpace);
            addConstant("LCS_WINDOWS_COLOR_SPACE", WindowsColorSpace);
        }
    }

    static
    {
        EnumBase.register(new ColorSpaceTypeValues());
    }
}
