package com.belvovio.viewer.internal.jpeg4;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies supported color space.
 */
public final class ColorSpace2 extends EnumBase {
    /**
     * Grayscale Color Space
     */
    public static final int grayscale = 0;
    /**
     * YCbCr Color Space
     */
    public static final int yCbCr = 1;
    /**
     * CMYK Color Space
     */
    public static final int cmyk = 2;
    /**
     * YCCK Color Space
     */
    public static final int ycck = 3;
    /**
     * RGB Color Space
     */
    public static final int rgb = 4;

    /**
     * Holds constants only and is never instantiated.
     */
    private ColorSpace2() {
    }

    static {
        EnumBase.register(new ColorSpaceInfo());
    }

    private static final class ColorSpaceInfo extends PlainEnumInfo {
        ColorSpaceInfo() {
            // The registered names and values must stay in step with the int constants above, or
            // name lookups will disagree with them.
            super(ColorSpace2.class, Integer.class);
            addConstant("Grayscale", 0L);
            addConstant("YCbCr", 1L);
            addConstant("Cmyk", 2L);
            addConstant("Ycck", 3L);
            addConstant("Rgb", 4L);
        }
    }
}
