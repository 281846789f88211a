/*
 * Lists TIFF compression schemes as int constants carrying the standard Compression tag codes, and
 * registers each name and value with EnumBase. TiffEncoder maps only NONE, RLE, LZW, CCITT3 and
 * CCITT4 to encoder values, so passing JPEG or PACK_BITS to its TIFF paths fails in
 * mapCompression.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class TiffCompression extends EnumBase {
    public static final int NONE = 1;
    public static final int RLE = 2;
    public static final int LZW = 5;
    public static final int CCITT3 = 3;
    public static final int CCITT4 = 4;
    public static final int JPEG = 6;
    public static final int PACK_BITS = 32773;

    private TiffCompression() {
    }

    static {
        register(new EnumBase.EnumBuilder(TiffCompression.class, Integer.class) {
            {
                this.addConstant("None", 1L);
                this.addConstant("Rle", 2L);
                this.addConstant("Lzw", 5L);
                this.addConstant("Ccitt3", 3L);
                this.addConstant("Ccitt4", 4L);
                this.addConstant("Jpeg", 6L);
                this.addConstant("PackBits", 32773L);
            }
        });
    }
}
