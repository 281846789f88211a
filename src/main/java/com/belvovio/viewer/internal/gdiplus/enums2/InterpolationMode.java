/*
 * Registers eight image interpolation mode names with codes 0x0 through 0x7 and Byte as the value
 * type.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies how an image is interpolated between pixels.
 */
public final class InterpolationMode extends EnumHelper {
    static {
        // All eight codes fit in a signed byte, whose maximum is 127; the highest code here is
        // 0x7.
        register(new SimpleEnumInfo(InterpolationMode.class, Byte.class) {
            {
                addValue("InterpolationModeDefault", 0x0);
                addValue("InterpolationModeLowQuality", 0x1);
                addValue("InterpolationModeHighQuality", 0x2);
                addValue("InterpolationModeBilinear", 0x3);
                addValue("InterpolationModeBicubic", 0x4);
                addValue("InterpolationModeNearestNeighbor", 0x5);
                addValue("InterpolationModeHighQualityBilinear", 0x6);
                addValue("InterpolationModeHighQualityBicubic", 0x7);
            }
        });
    }

    /**
     * Private, so nothing outside the class can instantiate it; only its static registration is
     * used.
     */
    private InterpolationMode() {}
}
