/*
 * Defines the color adjustment effect kinds as named numeric constants registered with EnumHelper.
 * The class holds no instances and serves only as the key under which that name-to-value table is
 * registered.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Represents a color adjustment effect type.
 */
public final class ColorAdjustmentType extends EnumHelper {
    /**
     * The static initializer of an enumeration.
     */
    static {
        // Runs once when the class is initialized, registering the table with Integer as the
        // underlying value type.
        EnumHelper.register(new EnumHelper.EnumInfoCollector(ColorAdjustmentType.class, Integer.class) {
            {
                // Values run contiguously from 0 to 27 in declaration order; each channel that has
                // set, add and multiply forms lists them in that order.
                addValue("Tint", 0L);
                addValue("Shade", 1L);
                addValue("Complement", 2L);
                addValue("Inverse", 3L);
                addValue("Grayscale", 4L);
                addValue("SetAlpha", 5L);
                addValue("AddAlpha", 6L);
                addValue("MultiplyAlpha", 7L);
                addValue("SetHue", 8L);
                addValue("AddHue", 9L);
                addValue("MultiplyHue", 10L);
                addValue("SetSaturation", 11L);
                addValue("AddSaturation", 12L);
                addValue("MultiplySaturation", 13L);
                addValue("SetLuminance", 14L);
                addValue("AddLuminance", 15L);
                addValue("MultiplyLuminance", 16L);
                addValue("SetRed", 17L);
                addValue("AddRed", 18L);
                addValue("MultiplyRed", 19L);
                addValue("SetGreen", 20L);
                addValue("AddGreen", 21L);
                addValue("MultiplyGreen", 22L);
                addValue("SetBlue", 23L);
                addValue("AddBlue", 24L);
                addValue("MultiplyBlue", 25L);
                addValue("Gamma", 26L);
                addValue("InverseGamma", 27L);
            }
        });
    }

    /**
     * Prevent this type from creating instances.
     */
    private ColorAdjustmentType() {
    }
}
