/*
 * Defines byte codes for TGA pixel layouts: 15, 16, 24 and 32 for the four named layouts and 0 for
 * other. The static block registers them with the EnumBase registry under their display names so
 * they can be looked up by name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PixelFormat2 extends EnumBase {

    public static final byte other = 0;

    public static final byte x1r5g5b5 = 15;

    public static final byte a1r5g5b5 = 16;

    public static final byte r8g8b8 = 24;

    public static final byte a8r8g8b8 = 32;

    static {
        register(new PixelFormatRegistrar());
    }

    private PixelFormat2() {
    }

    private static final class PixelFormatRegistrar extends ConstantEnumBuilder {
        public PixelFormatRegistrar() {
            super(PixelFormat2.class, Byte.class);
            addConstant("Other", other);
            addConstant("X1R5G5B5", x1r5g5b5);
            addConstant("A1R5G5B5", a1r5g5b5);
            addConstant("R8G8B8", r8g8b8);
            addConstant("A8R8G8B8", a8r8g8b8);
        }
    }
}
