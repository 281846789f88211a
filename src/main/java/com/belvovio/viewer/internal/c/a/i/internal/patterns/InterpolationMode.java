/*
 * Integer interpolation-mode constants registered with EnumBase under display names, so the values
 * can also be looked up by name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.patterns;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class InterpolationMode extends EnumBase
{
    public static final int DEFAULT = 0;
    public static final int BICUBIC = 4;
    public static final int BILINEAR = 3;
    public static final int HIGH = 2;
    public static final int HIGH_QUALITY_BICUBIC = 7;
    public static final int HIGH_QUALITY_BILINEAR = 6;
    public static final int INVALID = -1;
    public static final int LOW = 1;
    public static final int NEAREST_NEIGHBOR = 5;

    static
    {
        // Each addConstant entry must carry the same value as its public int field above; entries
        // are listed alphabetically by name, not by value.
        EnumBase.register(new EnumBase.PlainEnumInfo(InterpolationMode.class, Integer.class)
        {
            {
                addConstant("Bicubic", 4L);
                addConstant("Bilinear", 3L);
                addConstant("Default", 0L);
                addConstant("High", 2L);
                addConstant("HighQualityBicubic", 7L);
                addConstant("HighQualityBilinear", 6L);
                addConstant("Invalid", -1L);
                addConstant("Low", 1L);
                addConstant("NearestNeighbor", 5L);
            }
        });
    }
}
