/*
 * Declares six byte-valued smoothing modes numbered consecutively from 0 to 5. The nested builder
 * records each by field name with Byte as the value type, and the static block registers the
 * builder when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class SmoothingMode extends EnumBase {
    public static final byte SmoothingModeDefault = 0;
    public static final byte SmoothingModeHighSpeed = 1;
    public static final byte SmoothingModeHighQuality = 2;
    public static final byte SmoothingModeNone = 3;
    public static final byte SmoothingModeAntiAlias8x4 = 4;
    /**
     * This is the highest value. A new mode placed after it would take 6 and must be added to the
     * builder below.
     */
    public static final byte SmoothingModeAntiAlias8x8 = 5;

    static {
        // Reading these constants elsewhere does not run this block, because they are compile-time
        // constants inlined at the use site. Registration happens only when the class itself is
        // initialized.
        register(new SmoothingModeInfo());
    }

    private SmoothingMode() {
    }

    private static final class SmoothingModeInfo extends ConstantEnumBuilder {

        SmoothingModeInfo() {
            super(SmoothingMode.class, Byte.class);
            addConstant("SmoothingModeDefault", SmoothingModeDefault);
            addConstant("SmoothingModeHighSpeed", SmoothingModeHighSpeed);
            addConstant("SmoothingModeHighQuality", SmoothingModeHighQuality);
            addConstant("SmoothingModeNone", SmoothingModeNone);
            addConstant("SmoothingModeAntiAlias8x4", SmoothingModeAntiAlias8x4);
            addConstant("SmoothingModeAntiAlias8x8", SmoothingModeAntiAlias8x8);
        }
    }
}
