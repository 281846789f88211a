/*
 * Color space codes as int constants, with a builder that registers matching names and values when
 * the class initializes.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ColorSpace2 extends EnumBase {
    public static final int sRgb = 1;
    public static final int adobeRgb = 2;
    public static final int uncalibrated = 65535;
    static {
        register(new ColorSpaceType());
    }

    private ColorSpace2() {
    }

    private static final class ColorSpaceType extends ConstantEnumBuilder {
        ColorSpaceType() {
            super(ColorSpace2.class, Integer.class);
            addConstant("SRgb", 1L);
            addConstant("AdobeRgb", 2L);
            // 65535 is above the signed short maximum of 32767, so these codes need Integer.
            addConstant("Uncalibrated", 65535L);
        }
    }
}
