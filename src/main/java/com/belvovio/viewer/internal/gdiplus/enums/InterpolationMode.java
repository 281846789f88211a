/*
 * Defines eight interpolation codes, 0 to 7, as byte constants and registers them with Byte as the
 * underlying type when the class is first initialized.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

// <summary>
// Specifies the algorithm that is used when images are scaled or rotated.
// </summary>
public final class InterpolationMode extends EnumBase {
    /**
     * Default, low quality and high quality take codes 0 to 2, and the named algorithms follow at
     * 3 to 7.
     */
    public static final byte interpolationModeDefault = 0;
    public static final byte interpolationModeLowQuality = 1;
    public static final byte interpolationModeHighQuality = 2;
    public static final byte interpolationModeBilinear = 3;
    public static final byte interpolationModeBicubic = 4;
    public static final byte interpolationModeNearestNeighbor = 5;
    /**
     * The two high-quality variants, 6 and 7, are codes distinct from plain bilinear at 3 and
     * bicubic at 4.
     */
    public static final byte interpolationModeHighQualityBilinear = 6;
    public static final byte interpolationModeHighQualityBicubic = 7;

    static {
        register(new InterpolationModeRegistration());
    }

    private InterpolationMode() {
    }

    private static final class InterpolationModeRegistration extends PlainEnumInfo {
        InterpolationModeRegistration() {
            // Byte.class matches the byte fields, and each addConstant repeats one code as a long.
            // The byte range limits any new code to at most 127.
            super(InterpolationMode.class, Byte.class);
            addConstant("InterpolationModeDefault", 0L);
            addConstant("InterpolationModeLowQuality", 1L);
            addConstant("InterpolationModeHighQuality", 2L);
            addConstant("InterpolationModeBilinear", 3L);
            addConstant("InterpolationModeBicubic", 4L);
            addConstant("InterpolationModeNearestNeighbor", 5L);
            addConstant("InterpolationModeHighQualityBilinear", 6L);
            addConstant("InterpolationModeHighQualityBicubic", 7L);
        }
    }
}
