/*
 * Gives TIFF value types the int codes 1 to 8, and the static initializer registers each code with
 * EnumBase under a name. Registration happens once, when the class is first initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Tiff Value Type constants
 */
public final class TiffValueType {
    /**
     * The codes run from 1 to 8 with no gap, so 0 or 9 matches no constant.
     */
    public static final int BYTE = 0x0001;
    public static final int ASCII = 0x0002;
    public static final int SHORT = 0x0003;
    public static final int LONG = 0x0004;
    public static final int RATIONAL = 0x0005;
    public static final int LONG_RANGE = 0x0006;
    public static final int UNDEFINED = 0x0007;
    public static final int RATIONAL_RANGE = 0x0008;

    static {
        // Each of the eight codes is registered once under its own name; names are listed
        // alphabetically rather than by code, so the order here says nothing about the numbers.
        EnumBase.register(new EnumBase.EnumBuilder(TiffValueType.class, Integer.class) {
            {
                addConstant("ValueTypeAscii", ASCII);
                addConstant("ValueTypeByte", BYTE);
                addConstant("ValueTypeLong", LONG);
                addConstant("ValueTypeLongRange", LONG_RANGE);
                addConstant("ValueTypeRational", RATIONAL);
                addConstant("ValueTypeRationalRange", RATIONAL_RANGE);
                addConstant("ValueTypeShort", SHORT);
                addConstant("ValueTypeUndefined", UNDEFINED);
            }
        });

    }
}
