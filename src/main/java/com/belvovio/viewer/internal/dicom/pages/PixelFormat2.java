/*
 * Defines integer codes for three pixel layouts, 8-bit grayscale, 16-bit grayscale and 24-bit RGB.
 * A static block registers their names with EnumBase so each name maps to the same value as its
 * constant.
 */
package com.belvovio.viewer.internal.dicom.pages;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PixelFormat2 extends EnumBase {

    public static final int GRAYSCALE_8_BIT = 0;
    public static final int GRAYSCALE_16_BIT = 1;
    public static final int RGB_24_BIT = 2;

    static {
        EnumBase.register(new PixelFormatRegistry());
    }

    private PixelFormat2() {
    }

    private static final class PixelFormatRegistry extends PlainEnumInfo {
        PixelFormatRegistry() {
            super(PixelFormat2.class, Integer.class);

            this.addConstant("Grayscale8Bit", 0L);
            this.addConstant("Grayscale16Bit", 1L);
            this.addConstant("Rgb24Bit", 2L);
        }
    }


}
