/*
 * Holds the integer codes for the Gif, GifLinear and Tiff compression types and registers each
 * name with its value through a ConstantEnumBuilder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

final class CompressionType extends EnumBase {
    public static final int GIF = 0;

    public static final int GIF_LINEAR = 1;

    public static final int TIFF = 2;


    private CompressionType() {
    }

    static {
        register(new ConstantEnumBuilder(CompressionType.class, Integer.class) {{
            addConstant("Gif", 0L);
            // These registered values repeat the int constants above and must be changed together
            // with them.
            addConstant("GifLinear", 1L);
            addConstant("Tiff", 2L);
        }});
    }
}
