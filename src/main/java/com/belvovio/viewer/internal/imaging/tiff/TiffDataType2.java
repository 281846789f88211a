/*
 * Lists the TIFF value type codes, numbered 1 to 8, that TiffPropertyItem uses to tag its buffer,
 * and registers their names with EnumBase when the class loads.
 */
package com.belvovio.viewer.internal.imaging.tiff;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class TiffDataType2 extends EnumBase {
    /**
     * Codes start at 1, so 0 is not one of them. TiffPropertyItem's constructors give each code a
     * byte width per element: 1 for byte or ASCII, 2 for short, 4 for long, 8 for rational or long
     * range, and 16 for rational range.
     */
    public static final int valueTypeByte = 1;
    public static final int valueTypeAscii = 2;
    public static final int valueTypeShort = 3;
    public static final int valueTypeLong = 4;
    public static final int valueTypeRational = 5;
    public static final int valueTypeLongRange = 6;
    public static final int valueTypeUndefined = 7;
    public static final int valueTypeRationalRange = 8;

    static {
        EnumBase.register(new EnumBase.ConstantEnumBuilder(TiffDataType2.class, Integer.class) {
            {
                this.addConstant("ValueTypeAscii", Long.valueOf(2L));
                this.addConstant("ValueTypeByte", Long.valueOf(1L));
                this.addConstant("ValueTypeLong", Long.valueOf(4L));
                this.addConstant("ValueTypeLongRange", Long.valueOf(6L));
                this.addConstant("ValueTypeRational", Long.valueOf(5L));
                this.addConstant("ValueTypeRationalRange", Long.valueOf(8L));
                this.addConstant("ValueTypeShort", Long.valueOf(3L));
                this.addConstant("ValueTypeUndefined", Long.valueOf(7L));
            }
        });
    }
}
