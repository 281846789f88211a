/*
 * Integer constants telling whether a TIFF ink set is CMYK (1) or not (2), registered with
 * EnumBase at class initialization; TiffDecoder accepts CMYK images only when their ink set is 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class InkSet extends EnumBase {
    public static final int CMYK = 1;
    public static final int NOT_CMYK = 2;

    private InkSet() {
    }

    static {
        register(new InkSetRegistrar());
    }

    private static final class InkSetRegistrar extends ConstantEnumBuilder {
        InkSetRegistrar() {
            super(InkSet.class, Integer.class);
            this.addConstant("Cmyk", 1L);
            this.addConstant("NotCmyk", 2L);
        }
    }
}
