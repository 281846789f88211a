/*
 * Declares two color adjustment flags as int constants and registers them with EnumBase during
 * class initialization. The values are separate bits, so both set together give 0x01 | 0x0002 = 3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

final public class ColorAdjustmentFlags extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase { 
    public static final int CA_NEGATIVE = (int)0x01;

    public static final int CA_LOG_FILTER = (int)0x0002;


    static {
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new ColorAdjustmentFlagsRegistrar());
    }

    private ColorAdjustmentFlags() {
    }

    private static final class ColorAdjustmentFlagsRegistrar extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder {
        ColorAdjustmentFlagsRegistrar() {
            super(ColorAdjustmentFlags.class, Integer.class);
            // Names and values must match the public fields, because the registry learns them only
            // here.
            addConstant("CA_NEGATIVE", 0x01L);
            addConstant("CA_LOG_FILTER", 0x0002L);
        }
    }
}
