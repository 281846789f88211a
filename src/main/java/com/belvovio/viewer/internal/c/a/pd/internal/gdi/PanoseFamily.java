/*
 * Declares six family kind codes as byte constants from 0 to 5 and registers them with EnumBase,
 * with Byte.class as the value type, during class initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

/**
 * Identifies the family kind of a Panose-1 classification.
 */
final public class PanoseFamily extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase { 
    public static final byte PAN_ANY = (byte)0x00;

    public static final byte PAN_NO_FIT = (byte)0x01;

    /**
     * Codes 2 to 5 name the actual family kinds; 0 and 1 are the PAN_ANY and PAN_NO_FIT codes
     * shared with the other Panose classes.
     */
    public static final byte PAN_FAMILY_TEXT_DISPLAY = (byte)0x0002;

    public static final byte PAN_FAMILY_SCRIPT = (byte)0x03;

    public static final byte PAN_FAMILY_DECORATIVE = (byte)0x04;

    public static final byte PAN_FAMILY_PICTORIAL = (byte)0x05;


    static {
        // Accessing a constant field does not trigger this, since such fields are inlined at
        // compile time.
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new PanoseFamilyRegistrar());
    }

    private PanoseFamily() {
    }

    private static final class PanoseFamilyRegistrar extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder {
        PanoseFamilyRegistrar() {
            super(PanoseFamily.class, Byte.class);
            addConstant("PAN_ANY", 0x00L);
            addConstant("PAN_NO_FIT", 0x01L);
            addConstant("PAN_FAMILY_TEXT_DISPLAY", 0x0002L);
            addConstant("PAN_FAMILY_SCRIPT", 0x03L);
            addConstant("PAN_FAMILY_DECORATIVE", 0x04L);
            addConstant("PAN_FAMILY_PICTORIAL", 0x05L);
        }
    }
}
