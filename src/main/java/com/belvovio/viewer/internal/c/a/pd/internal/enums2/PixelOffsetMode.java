/*
 * Declares five byte-valued offset modes numbered 0 through 4. The nested builder lists them by
 * field name with Byte as the value type, and the static block registers it when the class is
 * first initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PixelOffsetMode extends EnumBase {
    /**
     * Zero is a named default here, so an unset byte field still maps to a registered constant.
     */
    public static final byte PixelOffsetModeDefault = 0;
    public static final byte PixelOffsetModeHighSpeed = 1;
    public static final byte PixelOffsetModeHighQuality = 2;
    public static final byte PixelOffsetModeNone = 3;
    public static final byte PixelOffsetModeHalf = 4;

    static {
        register(new PixelOffsetModeInfo());
    }

    /**
     * The private constructor means the class is never instantiated; callers use only its static
     * constants.
     */
    private PixelOffsetMode() {
    }

    private static final class PixelOffsetModeInfo extends ConstantEnumBuilder {

        PixelOffsetModeInfo() {
            super(PixelOffsetMode.class, Byte.class);
            addConstant("PixelOffsetModeDefault", PixelOffsetModeDefault);
            addConstant("PixelOffsetModeHighSpeed", PixelOffsetModeHighSpeed);
            addConstant("PixelOffsetModeHighQuality", PixelOffsetModeHighQuality);
            addConstant("PixelOffsetModeNone", PixelOffsetModeNone);
            addConstant("PixelOffsetModeHalf", PixelOffsetModeHalf);
        }
    }
}
