/*
 * Integer constants for how TIFF pixel values map to colors, registered with EnumBase under
 * matching names when the class initializes. The values jump from 6 to 8, and UNSPECIFIED is
 * 32767. TiffDecoder starts its photometric field at 32767, so an image without that tag matches
 * none of its supported profiles, which test for 0, 1, 2, 3 and 5.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PhotometricInterpretation extends EnumBase {
    public static final int WHITE_IS_ZERO = 0;
    public static final int BLACK_IS_ZERO = 1;
    public static final int RGB = 2;
    public static final int RGB_PALETTE = 3;
    public static final int TRANSPARENCY_MASK = 4;
    public static final int CMYK = 5;
    public static final int YCBCR = 6;
    public static final int CIELAB = 8;
    public static final int UNSPECIFIED = 32767;

    private PhotometricInterpretation() {
    }

    static {
        register(new PhotometricRegistrar());
    }

    private static final class PhotometricRegistrar extends ConstantEnumBuilder {
        PhotometricRegistrar() {
            super(PhotometricInterpretation.class, Integer.class);
            this.addConstant("WhiteIsZero", 0L);
            this.addConstant("BlackIsZero", 1L);
            this.addConstant("Rgb", 2L);
            this.addConstant("RgbPalette", 3L);
            this.addConstant("TransparencyMask", 4L);
            this.addConstant("Cmyk", 5L);
            this.addConstant("Ycbcr", 6L);
            this.addConstant("Cielab", 8L);
            this.addConstant("Unspecified", 32767L);
        }
    }
}
