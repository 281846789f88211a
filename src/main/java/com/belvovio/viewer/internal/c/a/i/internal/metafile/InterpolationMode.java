/*
 * Defines the interpolation mode codes 0 to 7 plus -1, and on class initialization registers each
 * name and value with EnumBase through the nested info class. The int constants and the registered
 * long values must stay equal.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.sync.EnumBase;

final class InterpolationMode extends EnumBase {

    public static final int DEFAULT = 0;
    public static final int LOW = 1;
    public static final int HIGH = 2;
    public static final int BILINEAR = 3;
    public static final int BICUBIC = 4;
    public static final int NEAREST_NEIGHBOR = 5;
    public static final int HIGH_QUALITY_BILINEAR = 6;
    public static final int HIGH_QUALITY_BICUBIC = 7;
    /**
     * INVALID lies outside the 0 to 7 range of the other modes, so it cannot collide with any of
     * them.
     */
    public static final int INVALID = -1;

    static {
        EnumBase.register(new InterpolationModeValues());
    }

    private static final class InterpolationModeValues extends EnumBase.PlainEnumInfo {

        InterpolationModeValues() {
            super(InterpolationMode.class, Integer.class);

            addConstant("Default", 0L);
            addConstant("Low", 1L);
            addConstant("High", 2L);
            addConstant("Bilinear", 3L);
            addConstant("Bicubic", 4L);
            addConstant("NearestNeighbor", 5L);
            addConstant("HighQualityBilinear", 6L);
            addConstant("HighQualityBicubic", 7L);
            addConstant("Invalid", -1L);
        }
    }

    private InterpolationMode() {
    }

}
