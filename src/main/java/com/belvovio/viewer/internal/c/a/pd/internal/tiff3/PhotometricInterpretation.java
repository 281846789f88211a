/*
 * Maps twelve photometric interpretation names to int codes and registers those pairs through a
 * nested builder during class initialization, so the fields and the builder calls are two copies
 * of one table that must stay in step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PhotometricInterpretation extends EnumBase {
    public static final int MinIsWhite = 0;
    public static final int MinIsBlack = 1;
    public static final int Rgb = 2;
    public static final int Palette = 3;
    public static final int Mask = 4;
    public static final int Separated = 5;
    public static final int Ycbcr = 6;
    /**
     * Code 7 is skipped, so Cielab follows Ycbcr with a gap; no field or registered name here has
     * the value 7.
     */
    public static final int Cielab = 8;
    public static final int Icclab = 9;
    public static final int Itulab = 10;
    /**
     * Logl and Logluv sit far above the small codes, yet like every value here they fit in an
     * unsigned 16-bit number.
     */
    public static final int Logl = 32844;
    public static final int Logluv = 32845;

    static {
        register(new PhotometricValues());
    }

    private PhotometricInterpretation() {
    }

    private static final class PhotometricValues extends ConstantEnumBuilder {
        PhotometricValues() {
            super(PhotometricInterpretation.class, Integer.class);
            addConstant("MinIsWhite", 0L);
            addConstant("MinIsBlack", 1L);
            addConstant("Rgb", 2L);
            addConstant("Palette", 3L);
            addConstant("Mask", 4L);
            addConstant("Separated", 5L);
            addConstant("Ycbcr", 6L);
            addConstant("Cielab", 8L);
            addConstant("Icclab", 9L);
            addConstant("Itulab", 10L);
            addConstant("Logl", 32844L);
            addConstant("Logluv", 32845L);
        }
    }
}
