/*
 * Names the value type codes that TiffEntry stores in its type field and registers each one with
 * EnumBase under a display name, so an int code can be mapped back to a name. The constants are
 * declared alphabetically rather than by value, and the codes run from 1 to 8 without gaps.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class TiffValueType extends EnumBase {
    public static final int ASCII = 2;
    public static final int BYTE = 1;
    public static final int LONG = 4;
    public static final int LONG_RANGE = 6;
    public static final int RATIONAL = 5;
    public static final int RATIONAL_RANGE = 8;
    public static final int SHORT = 3;
    public static final int UNDEFINED = 7;

    static {
        // The double-brace block is an anonymous PlainEnumInfo subclass whose initializer adds the
        // constants. Registration runs once, when the class is initialized.
        register(new PlainEnumInfo(TiffValueType.class, Integer.class) {{
                addConstant("ValueTypeAscii", TiffValueType.ASCII);
                addConstant("ValueTypeByte", TiffValueType.BYTE);
                addConstant("ValueTypeLong", TiffValueType.LONG);
                addConstant("ValueTypeLongRange", TiffValueType.LONG_RANGE);
                addConstant("ValueTypeRational", TiffValueType.RATIONAL);
                addConstant("ValueTypeRationalRange", TiffValueType.RATIONAL_RANGE);
                addConstant("ValueTypeShort", TiffValueType.SHORT);
                addConstant("ValueTypeUndefined", TiffValueType.UNDEFINED);
            }});
    }
}
