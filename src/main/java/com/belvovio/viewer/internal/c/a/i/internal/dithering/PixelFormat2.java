package com.belvovio.viewer.internal.c.a.i.internal.dithering;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies the format of the color data for pixel.
 */
final class PixelFormat2 extends EnumBase {
    /**
     * 1 bit per pixel. 2 colors: black or white.
     */
    public static final int MONOCHROME = 0;
    /**
     * 4 bit per pixel. 16 colors.
     */
    public static final int COLOR_4_BIT = 1;
    /**
     * 4 bit per pixel. 16 colors shade of gray.
     */
    public static final int GRAYSCALE_4_BIT = 2;
    /**
     * 8 bit per pixel. 256 colors.
     */
    public static final int COLOR_8_BIT = 3;
    /**
     * 8 bit per pixel. 256 colors shade of gray.
     */
    public static final int GRAYSCALE_8_BIT = 4;

    static {
        // Registers the constants under these names so EnumBase can map between names and values;
        // the values are ordinals, not bit counts.
        EnumBase.register(new PlainEnumInfo(PixelFormat2.class, Integer.class) {
            {
                addConstant("Monochrome", MONOCHROME);
                addConstant("Color4Bit", COLOR_4_BIT);
                addConstant("Grayscale4Bit", GRAYSCALE_4_BIT);
                addConstant("Color8Bit", COLOR_8_BIT);
                addConstant("Grayscale8Bit", GRAYSCALE_8_BIT);
            }
        });
    }

    /**
     * Private so the class serves only as a holder of constants.
     */
    private PixelFormat2() {
    }
}
