/*
 * Defines five pixel format constants as plain ints from 0 to 4. Each one is registered with
 * EnumBase under its own name, so the class can be handled like an enum.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class PixelFormat2 extends EnumBase {
    public static final int Bitmap1BitNonTransparent = 0;
    public static final int Bitmap8BitGrayNonTransparent = 1;
    public static final int Bitmap24BitRGBNonTransparent = 2;
    public static final int Bitmap1BitTransparent = 3;
    public static final int Bitmap32BitRGBTransparent = 4;

    /**
     * The private constructor leaves the class holding only constants.
     */
    private PixelFormat2() {
    }

    static {
        register(new EnumBuilder(PixelFormat2.class, Integer.class) {
            {
                // Each constant is registered under its field name, with its value widened to
                // long.
                addConstant("Bitmap1BitNonTransparent", (long) Bitmap1BitNonTransparent);
                addConstant("Bitmap8BitGrayNonTransparent", (long) Bitmap8BitGrayNonTransparent);
                addConstant("Bitmap24BitRGBNonTransparent", (long) Bitmap24BitRGBNonTransparent);
                addConstant("Bitmap1BitTransparent", (long) Bitmap1BitTransparent);
                addConstant("Bitmap32BitRGBTransparent", (long) Bitmap32BitRGBTransparent);
            }
        });
    }
}
