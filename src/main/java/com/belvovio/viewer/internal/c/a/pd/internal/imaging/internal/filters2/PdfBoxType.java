/*
 * Defines integer codes for the five PDF page boundary boxes. The static initializer registers
 * each code under its PDF name through a builder passed to EnumBase.register, so the names
 * MediaBox through ArtBox map to 0 through 4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PdfBoxType extends EnumBase {
    static {
        register(new BoxTypeRegistrar());
    }

    public static final int mediaBox = 0;
    public static final int cropBox = 1;
    public static final int bleedBox = 2;
    public static final int trimBox = 3;
    public static final int artBox = 4;

    private PdfBoxType() {
    }

    private static final class BoxTypeRegistrar extends ConstantEnumBuilder {
        BoxTypeRegistrar() {
            // The builder is bound to this class with Integer values, which matches the int
            // constants declared above.
            super(PdfBoxType.class, Integer.class);
            addConstant("MediaBox", mediaBox);
            addConstant("CropBox", cropBox);
            addConstant("BleedBox", bleedBox);
            addConstant("TrimBox", trimBox);
            addConstant("ArtBox", artBox);
        }
    }
}
