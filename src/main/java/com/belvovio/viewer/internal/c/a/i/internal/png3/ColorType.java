package com.belvovio.viewer.internal.c.a.i.internal.png3;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Color type.
 *
 */
public final class ColorType extends EnumBase {
    /**
     * Grayscale: each pixel is grayscale
     */
    public static final int GRAYSCALE = 0;
    /**
     * Truecolor: each pixel is r,g,b triple
     */
    public static final int TRUECOLOR = 2;

    /**
     * Indexed color: Each pixel is a palette index, a PLTE chunk must appear.
     */
    public static final int INDEXED_COLOR = 3;

    /**
     * Grayscale with alpha: Each pixel is a grayscale sample, followed by an alpha sample.
     */
    public static final int GRAYSCALE_WITH_ALPHA = 4;

    /**
     * Truecolor with alpha: Each pixel is an R,G,B triple, followed by an alpha sample.
     */
    public static final int TRUECOLOR_WITH_ALPHA = 6;

    /**
     * Initializes a new instance of the ColorType class.
     */
    private ColorType() {
        // The class holds only constants and is never instantiated.
        super();
    }

    static {
        // The registered names must stay in step with the int constants above. Codes 1 and 5 are
        // absent because PNG defines no colour type for them.
        EnumBase.register(new EnumBase.PlainEnumInfo(ColorType.class, Integer.class) {
            {
                addConstant("Grayscale", 0L);
                addConstant("Truecolor", 2L);
                addConstant("IndexedColor", 3L);
                addConstant("GrayscaleWithAlpha", 4L);
                addConstant("TruecolorWithAlpha", 6L);
            }
        });
    }
}
