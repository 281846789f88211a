/*
 * Defines bits-per-pixel codes as byte constants and registers each one with a name through
 * EnumBase when the class is initialized. OTHER (0) is the depth that ImageSpecification holds
 * until another is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PixelDepth extends EnumBase {

    public static final byte OTHER = 0;
    public static final byte BPP8 = 8;
    public static final byte BPP16 = 16;
    public static final byte BPP24 = 24;
    public static final byte BPP32 = 32;

    static {
        register(new PixelDepthRegistry());
    }

    private PixelDepth() {

        // Enforces that this class cannot be instantiated
    }

    private static final class PixelDepthRegistry extends ConstantEnumBuilder {
        public PixelDepthRegistry() {
            super(PixelDepth.class, Byte.class);
            // Values are widened to long for addConstant; every depth listed fits in a signed
            // byte.
            addConstant("Other", (long) OTHER);
            addConstant("Bpp8", (long) BPP8);
            addConstant("Bpp16", (long) BPP16);
            addConstant("Bpp24", (long) BPP24);
            addConstant("Bpp32", (long) BPP32);

        }
    }
}
