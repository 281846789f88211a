/*
 * Integer color-space constants, registered with EnumBase by name and value when the class
 * initializes; the private constructor keeps it from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class ColorSpace2 extends EnumBase {
    public static final int GrayScale = 0;
    /**
     * Rgb (1) and RGB (3) are separate values despite the similar names, so a comparison against
     * one never matches the other.
     */
    public static final int Rgb = 1;
    public static final int Cmyk = 2;
    public static final int RGB = 3;

    private ColorSpace2() {
    }

    static {
        register(new EnumBuilder(ColorSpace2.class, Integer.class) {
            {
                addConstant("GrayScale", 0L);
                addConstant("Rgb", 1L);
                addConstant("Cmyk", 2L);
                addConstant("RGB", 3L);
            }
        });
    }
}
