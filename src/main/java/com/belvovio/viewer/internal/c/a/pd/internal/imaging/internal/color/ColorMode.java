/*
 * Integer codes for six color modes, registered with EnumBase in a static block so each value has
 * a display name; the private constructor prevents instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ColorMode extends EnumBase {
    public static final int GRAYSCALE = 0;
    public static final int BGR = 1;
    public static final int RGB = 2;
    public static final int YCBCR = 3;
    public static final int CMYK = 4;
    public static final int YCCK = 5;

    static {
        EnumBase.register(new EnumBase.ConstantEnumBuilder(ColorMode.class, Integer.class) {
            {
                // Each registered long value must equal the matching int constant above, so the
                // two lists have to change together.
                addConstant("Grayscale", 0L);
                addConstant("BGR", 1L);
                addConstant("RGB", 2L);
                addConstant("YCbCr", 3L);
                addConstant("CMYK", 4L);
                addConstant("YCCK", 5L);
            }
        });
    }

    private ColorMode() {
    }
}
