package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Specifies color type of the PNG file.
 */
public final class PngColorType2 extends EnumBase {
    /**
     * Specifies that each pixel is a grayscale sample.<br>
     */
    public final static int GRAYSCALE = 0;

    /**
     * Specifies that each pixel is an R, G, B triple.
     */
    public final static int TRUECOLOR = 2;

    /**
     * Specifies that each pixel is a palette index; a PLTE chunk shall appear.<br>
     */
    public final static int INDEXED_COLOR = 3;

    /**
     * Specifies that each pixel is a grayscale sample, followed by an alpha<br>
     * sample.
     */
    public final static int GRAYSCALE_WITH_ALPHA = 4;

    /**
     * Specifies that each pixel is an R, G, B triple, followed by an alpha sample.
     */
    public final static int TRUECOLOR_WITH_ALPHA = 6;

    static {
        // Registers a display name for each color type; each value must match its int constant
        // above. PNG defines no color types 1 or 5.
        EnumBase.register(new ConstantEnumBuilder(PngColorType2.class, Integer.class) {
            {
                addConstant("Grayscale", 0L);
                addConstant("Truecolor", 2L);
                addConstant("IndexedColor", 3L);
                addConstant("GrayscaleWithAlpha", 4L);
                addConstant("TruecolorWithAlpha", 6L);
            }
        });
    }

    /**
     * No instances are created; callers use the int constants directly.
     */
    private PngColorType2() {
    }
}
