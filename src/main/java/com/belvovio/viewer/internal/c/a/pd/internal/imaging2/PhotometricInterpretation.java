/*
 * Declares the photometric interpretation codes as int constants and registers each one with
 * EnumBase under a display name, so the numbers can be handled as a named enumeration. The values
 * follow the TIFF PhotometricInterpretation tag, with no entry for 7 and 32767 as the unspecified
 * marker.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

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
        // Each registered value must match its constant above, and the private constructor
        // prevents instances from being created.
        register(new EnumBase.EnumBuilder(PhotometricInterpretation.class, Integer.class) {
            {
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
        });
    }
}
