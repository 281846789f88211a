/*
 * Registers five compression names with EnumBase under integer values 2 through 6, and mirrors
 * them as int constants that must match the registered values. ImageRenderingOptions defaults to
 * LZW. The private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class Compression extends EnumBase {
    static {
        register(new EnumBuilder(Compression.class, Integer.class) {
            {
                addValue("LZW", 2L);
                addValue("CCITT3", 3L);
                addValue("CCITT4", 4L);
                addValue("Rle", 5L);
                addValue("None", 6L);
            }
        });
    }

    private Compression() {
    }

    public static final int LZW = 2;
    public static final int CCITT3 = 3;
    public static final int CCITT4 = 4;
    public static final int Rle = 5;
    public static final int None = 6;
}
