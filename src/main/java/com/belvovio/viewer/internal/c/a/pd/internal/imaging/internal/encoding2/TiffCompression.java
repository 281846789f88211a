/*
 * Integer constants for TIFF compression schemes, registered with EnumBase under matching names at
 * class initialization. They are declared out of numeric order and the values are not contiguous.
 * TiffDecoder tests these same numbers as literals, so a change here does not change what it
 * accepts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class TiffCompression extends EnumBase {
    public static final int NONE = 1;
    public static final int RLE = 2;
    public static final int LZW = 5;
    public static final int CCITT3 = 3;
    public static final int CCITT4 = 4;
    public static final int JPEG = 6;
    public static final int PACKBITS = 32773;

    private TiffCompression() {
    }

    static {
        register(new CompressionRegistrar());
    }

    private static final class CompressionRegistrar extends ConstantEnumBuilder {
        CompressionRegistrar() {
            super(TiffCompression.class, Integer.class);
            this.addConstant("None", 1L);
            this.addConstant("Rle", 2L);
            this.addConstant("Lzw", 5L);
            this.addConstant("Ccitt3", 3L);
            this.addConstant("Ccitt4", 4L);
            this.addConstant("Jpeg", 6L);
            this.addConstant("PackBits", 32773L);
        }
    }
}
