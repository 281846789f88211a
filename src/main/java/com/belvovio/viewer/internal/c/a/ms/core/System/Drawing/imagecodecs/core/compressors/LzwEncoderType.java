/*
 * Defines integer constants that choose an LZW encoder variant, and registers each constant's name
 * and value with the shared Enum registry when the class loads.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.compressors;

/* package */final class LzwEncoderType extends com.belvovio.viewer.internal.c.a.ms.System.Enum {
    public static final int Gif = 0;
    public static final int GifLinear = 1;
    public static final int Tiff = 2;

    static {
        // Names and values here must stay in step with the fields above.
        com.belvovio.viewer.internal.c.a.ms.System.Enum.register(new com.belvovio.viewer.internal.c.a.ms.System.Enum.SimpleEnum(LzwEncoderType.class, Integer.class) {
            {
                addConstant("Gif", 0L);
                addConstant("GifLinear", 1L);
                addConstant("Tiff", 2L);
            }
        });
    }

    /**
     * The private constructor blocks instances, so only the constants are used.
     */
    private LzwEncoderType() {
    }
}
