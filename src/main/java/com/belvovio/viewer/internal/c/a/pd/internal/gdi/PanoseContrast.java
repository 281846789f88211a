/*
 * Declares ten contrast codes as byte constants from 0 to 9 and registers them with EnumBase, with
 * Byte.class as the value type, during class initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

/**
 * An enumerated value specifying the contrast of a Panose-1 classification.
 */
final public class PanoseContrast extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase { 
    public static final byte PAN_ANY = (byte)0x00;

    public static final byte PAN_NO_FIT = (byte)0x01;

    /**
     * From PAN_CONTRAST_NONE at 2 up to PAN_CONTRAST_VERY_HIGH at 9 the codes rise with contrast,
     * so a larger value in this range means more contrast, e.g. PAN_CONTRAST_MEDIUM 6 is above
     * PAN_CONTRAST_LOW 4.
     */
    public static final byte PAN_CONTRAST_NONE = (byte)0x0002;

    public static final byte PAN_CONTRAST_VERY_LOW = (byte)0x03;

    public static final byte PAN_CONTRAST_LOW = (byte)0x04;

    public static final byte PAN_CONTRAST_MEDIUM_LOW = (byte)0x05;

    public static final byte PAN_CONTRAST_MEDIUM = (byte)0x06;

    public static final byte PAN_CONTRAST_MEDIUM_HIGH = (byte)0x07;

    public static final byte PAN_CONTRAST_HIGH = (byte)0x08;

    public static final byte PAN_CONTRAST_VERY_HIGH = (byte)0x09;


    static {
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new PanoseContrastRegistrar());
    }

    private PanoseContrast() {
    }

    private static final class PanoseContrastRegistrar extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder {
        PanoseContrastRegistrar() {
            // Names and values here must stay in step with the public fields above; the largest
            // value, 9, fits easily in a byte.
            super(PanoseContrast.class, Byte.class);
            addConstant("PAN_ANY", 0x00L);
            addConstant("PAN_NO_FIT", 0x01L);
            addConstant("PAN_CONTRAST_NONE", 0x0002L);
            addConstant("PAN_CONTRAST_VERY_LOW", 0x03L);
            addConstant("PAN_CONTRAST_LOW", 0x04L);
            addConstant("PAN_CONTRAST_MEDIUM_LOW", 0x05L);
            addConstant("PAN_CONTRAST_MEDIUM", 0x06L);
            addConstant("PAN_CONTRAST_MEDIUM_HIGH", 0x07L);
            addConstant("PAN_CONTRAST_HIGH", 0x08L);
            addConstant("PAN_CONTRAST_VERY_HIGH", 0x09L);
        }
    }
}
