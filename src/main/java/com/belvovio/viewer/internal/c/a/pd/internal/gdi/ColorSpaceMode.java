package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

/**
 * Specifies the form of color matching to use on an embedded color profile.
 */
final public class ColorSpaceMode extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase { 
    /**
     * Enables color matching.
     */
    public static final int ENABLE = (int)0x01;

    /**
     * Disables color matching.
     */
    public static final int DISABLE = (int)0x0002;

    /**
     * Deletes the color transform.
     */
    public static final int DELETE_TRANSFORM = (int)0x03;


    static {
        // Registers the constants with EnumBase when the class is first initialized. The registrar
        // below must list the same values as the public fields, and both lists are kept by hand.
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new ColorSpaceModeRegistrar());
    }

    /**
     * Holds constants only and is never instantiated.
     */
    private ColorSpaceMode() {
    }

    /**
     * Registered names carry a CS_ prefix that the field names lack, though the numeric values are
     * the same.
     */
    private static final class ColorSpaceModeRegistrar extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder {
        ColorSpaceModeRegistrar() {
            super(ColorSpaceMode.class, Integer.class);
            addConstant("CS_ENABLE", 0x01L);
            addConstant("CS_DISABLE", 0x0002L);
            addConstant("CS_DELETE_TRANSFORM", 0x03L);
        }
    }
}
