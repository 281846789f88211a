/*
 * Integer codes for content-stream compression. A static initializer registers them with EnumBase
 * so each value from 0 to 3 gets a display name. The private constructor means the class only
 * exposes constants.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class CompressionFilter extends EnumBase {
    public static final int NONE = 0;
    public static final int RLE = 1;
    public static final int LZW = 2;
    public static final int FLATE = 3;

    static {
        EnumBase.register(new FilterRegistration());
    }


    private CompressionFilter() {
    }

    private static final class FilterRegistration extends EnumBase.PlainEnumInfo {
        FilterRegistration() {
            super(CompressionFilter.class, Integer.class);
            addConstant("None", 0L);
            addConstant("Rle", 1L);
            addConstant("Lzw", 2L);
            addConstant("Flate", 3L);
        }
    }
}
