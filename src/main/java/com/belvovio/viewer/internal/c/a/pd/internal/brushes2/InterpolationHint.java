/*
 * Integer codes for image interpolation quality, registered with EnumBase under their names.
 * INVALID is the only negative code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class InterpolationHint {
    /**
     * -1 sits below DEFAULT (0), so every code that names a quality level or an algorithm is zero
     * or more.
     */
    public static final int INVALID = -1;
    public static final int DEFAULT = 0;
    public static final int LOW = 1;
    public static final int HIGH = 2;
    /**
     * From 3 to 7 the codes name specific filters, while LOW and HIGH at 1 and 2 name general
     * quality levels.
     */
    public static final int BILINEAR = 3;
    public static final int BICUBIC = 4;
    public static final int NEAREST_NEIGHBOR = 5;
    public static final int HIGH_QUALITY_BILINEAR = 6;
    public static final int HIGH_QUALITY_BICUBIC = 7;

    static {
        // Registration is alphabetical, and Invalid is stored as -1L.
        EnumBase.register(new EnumBase.EnumBuilder(InterpolationHint.class, Integer.class) {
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
