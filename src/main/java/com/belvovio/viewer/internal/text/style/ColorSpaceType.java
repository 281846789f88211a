/*
 * Registers the colour-space codes used by Brush2 as named constants with Integer values 0 to 7.
 * The static block hands a registrar to EnumBase when the class loads, and the private constructor
 * keeps instances from being made.
 */
package com.belvovio.viewer.internal.text.style;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class ColorSpaceType extends EnumBase {
    static {
        register(new ColorSpaceRegistrar());
    }

    private ColorSpaceType() {
    }

    private static final class ColorSpaceRegistrar extends EnumBase.SimpleEnumInfo {
        ColorSpaceRegistrar() {
            super(ColorSpaceType.class, Integer.class);
            // Brush2 relies on two of these values: 0 is its default, and 5 selects pattern
            // comparison.
            addConstant("RGB", 0L);
            addConstant("CMY", 1L);
            addConstant("Colorimetric_RGB", 2L);
            addConstant("CIE_Lab", 3L);
            addConstant("Luminance_Chrominance", 4L);
            addConstant("Pattern", 5L);
            addConstant("CMYK", 6L);
            addConstant("Gray", 7L);
        }
    }
}
