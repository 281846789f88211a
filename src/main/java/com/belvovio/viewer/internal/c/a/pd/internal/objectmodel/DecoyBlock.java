/*
 * An integer enumeration of output formats. Each name is registered with the same value as its int
 * constant, so EnumBase can map between names and numbers. The private constructor prevents
 * instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class DecoyBlock extends EnumBase {
    public static final int XPS = 0;
    public static final int APS = 1;
    public static final int PNG = 2;
    public static final int JPEG = 3;
    public static final int BMP = 4;
    public static final int TIFF = 5;
    public static final int PDF = 6;

    static {
        register(new EnumBuilder(DecoyBlock.class, Integer.class) {{
            add("Xps", 0L);
            add("Aps", 1L);
            add("Png", 2L);
            add("Jpeg", 3L);
            add("Bmp", 4L);
            add("Tiff", 5L);
            add("Pdf", 6L);
        }});
    }

    private DecoyBlock() {
    }
}
