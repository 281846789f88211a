/*
 * Declares three consecutive int codes, 0 to 2, for DIB color usage and registers them with
 * EnumBase when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

final public class DibColorUsage extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase { 
    /**
     * Being 0, this is the value an unset int field already holds.
     */
    public static final int DIB_RGB_COLORS = (int)0x00;

    public static final int DIB_PAL_COLORS = (int)0x01;

    public static final int DIB_PAL_INDICES = (int)0x0002;


    static {
        // Reading a constant does not run this block, since compile-time constant fields are
        // inlined by the compiler.
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new DibColorUsageRegistrar());
    }

    private DibColorUsage() {
    }

    private static final class DibColorUsageRegistrar extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder {
        DibColorUsageRegistrar() {
            super(DibColorUsage.class, Integer.class);
            addConstant("DIB_RGB_COLORS", 0x00L);
            addConstant("DIB_PAL_COLORS", 0x01L);
            addConstant("DIB_PAL_INDICES", 0x0002L);
        }
    }
}
