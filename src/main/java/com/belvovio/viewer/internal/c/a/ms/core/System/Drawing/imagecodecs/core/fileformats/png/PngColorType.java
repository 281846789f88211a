package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png;

import com.belvovio.viewer.internal.c.a.ms.System.Enum;

/**
 * The PngColorType enum.
 */
public final class PngColorType extends Enum {
    /**
     * The Grayscale value.
     */
    public static final int Grayscale = 0;

    /**
     * The Truecolor value.
     */
    public static final int Truecolor = 2;

    /**
     * The IndexedColor value.
     */
    public static final int IndexedColor = 3;

    /**
     * The GrayscaleWithAlpha value.
     */
    public static final int GrayscaleWithAlpha = 4;

    /**
     * The TruecolorWithAlpha value.
     */
    public static final int TruecolorWithAlpha = 6;

    static {
        // Values match the PNG header colour type codes, so they are stored as plain ints. 1 and 5
        // are not valid PNG colour types and are not registered.
        register(new SimpleEnum(PngColorType.class, Integer.class) {
            {
                addConstant("Grayscale", Grayscale);
                addConstant("Truecolor", Truecolor);
                addConstant("IndexedColor", IndexedColor);
                addConstant("GrayscaleWithAlpha", GrayscaleWithAlpha);
                addConstant("TruecolorWithAlpha", TruecolorWithAlpha);
            }
        });
    }

    /**
     * Initializes a new instance of the PngColorType class
     */
    private PngColorType() {

    }
}
