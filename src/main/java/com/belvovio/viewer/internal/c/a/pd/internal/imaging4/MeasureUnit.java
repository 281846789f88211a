/*
 * Declares measurement unit codes as int constants and registers the same names and values with
 * EnumBase as a plain enumeration, not flags, so a value names one unit rather than a set of bits.
 * Codes run from 2 to 7, and 0 and 1 name no unit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class MeasureUnit {
    public static final int DOCUMENT = 5;
    public static final int GDI_COMPATIBLE = 7;
    public static final int INCH = 4;
    public static final int MILLIMETER = 6;
    public static final int PIXEL = 2;
    public static final int POINT = 3;

    static {
        EnumBase.register(new EnumBase.EnumBuilder(MeasureUnit.class, Integer.class) {
            {
                addConstant("Document", 5L);
                addConstant("GdiCompatible", 7L);
                addConstant("Inch", 4L);
                addConstant("Millimeter", 6L);
                addConstant("Pixel", 2L);
                addConstant("Point", 3L);
            }
        });
    }
}
