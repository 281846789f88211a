/*
 * Defines int bit values and registers them with EnumBase as a flags enumeration, marked
 * FlagsAttribute2, under names such as "FixedPitch".
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfconst;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class FontFlags extends EnumBase {

    /**
     * NONE is 0 and sets no bit of its own.
     */
    public static final int NONE = 0;
    public static final int FIXED_PITCH = 1;
    public static final int VARIABLE_PITCH = 2;
    public static final int ROMAN = 16;
    public static final int SWISS = 32;
    /**
     * ITALIC is 1 << 24 and BOLD is 1 << 25, far above the low bits 1, 2, 16 and 32 used by the
     * other values.
     */
    public static final int ITALIC = 16777216;
    public static final int BOLD = 33554432;
    /**
     * Not a separate bit: 16777216 + 33554432 = 50331648, i.e. ITALIC | BOLD, so a value with both
     * bits set equals this constant.
     */
    public static final int BOLD_ITALIC = 50331648;

    private FontFlags() {
    }

    static {
        EnumBase.register(new Registration());
    }

    private static final class Registration extends FlagsEnumInfo {
        public Registration() {
            super(FontFlags.class, Integer.class);

            addConstant("None", NONE);
            addConstant("FixedPitch", FIXED_PITCH);
            addConstant("VariablePitch", VARIABLE_PITCH);
            addConstant("Roman", ROMAN);
            addConstant("Swiss", SWISS);
            addConstant("Italic", ITALIC);
            addConstant("Bold", BOLD);
            addConstant("BoldItalic", BOLD_ITALIC);
        }
    }
}
