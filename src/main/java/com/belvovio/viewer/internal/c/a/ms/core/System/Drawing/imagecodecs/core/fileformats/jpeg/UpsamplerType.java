/*
 * Integer codes naming the upsampling methods; the private constructor means no instances exist.
 * The static block registers each code with the shared Enum registry under its field name as an
 * Integer value.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

/**
 * Upsample type
 */
public final class UpsamplerType extends com.belvovio.viewer.internal.c.a.ms.System.Enum {
    public static final int IntUpsampler = 0;
    /**
     * H2V2 upsample 
     */
    public static final int H2V2Upsampler = 1;
    /**
     * H2V1 upsample
     */
    public static final int H2V1Upsampler = 2;
    /**
     * Full size upsample
     */
    public static final int FullsizeUpsampler = 3;

    static {
        // A new method needs both a field and an addConstant line here, or its code is not
        // registered.
        com.belvovio.viewer.internal.c.a.ms.System.Enum.register(new com.belvovio.viewer.internal.c.a.ms.System.Enum.SimpleEnum(UpsamplerType.class, Integer.class) {
            {
                addConstant("IntUpsampler", IntUpsampler);
                addConstant("H2V2Upsampler", H2V2Upsampler);
                addConstant("H2V1Upsampler", H2V1Upsampler);
                addConstant("FullsizeUpsampler", FullsizeUpsampler);
            }
        });
    }

    private UpsamplerType() {
    }
}
