/*
 * Declares the twelve arm style codes as byte constants from 0 to 11 and registers them with
 * EnumBase, using Byte.class as the value type, when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

/**
 * Identifies the arm style of a Panose-1 classification.
 */
final public class PanoseArmStyle extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase { 
    /**
     * PAN_ANY 0 and PAN_NO_FIT 1 carry the same values in PanoseContrast and PanoseFamily, so
     * these two codes mean the same number across the three classes.
     */
    public static final byte PAN_ANY = (byte)0x00;

    public static final byte PAN_NO_FIT = (byte)0x01;

    /**
     * Straight-arm codes run 2 to 6 in the order horizontal, wedge, vertical, single serif, double
     * serif.
     */
    public static final byte PAN_STRAIGHT_ARMS_HORZ = (byte)0x0002;

    public static final byte PAN_STRAIGHT_ARMS_WEDGE = (byte)0x03;

    public static final byte PAN_STRAIGHT_ARMS_VERT = (byte)0x04;

    public static final byte PAN_STRAIGHT_ARMS_SINGLE_SERIF = (byte)0x05;

    public static final byte PAN_STRAIGHT_ARMS_DOUBLE_SERIF = (byte)0x06;

    /**
     * Bent-arm codes 7 to 11 repeat that order, so each equals its straight counterpart plus 5;
     * for example PAN_BENT_ARMS_VERT 9 is PAN_STRAIGHT_ARMS_VERT 4 + 5.
     */
    public static final byte PAN_BENT_ARMS_HORZ = (byte)0x07;

    public static final byte PAN_BENT_ARMS_WEDGE = (byte)0x08;

    public static final byte PAN_BENT_ARMS_VERT = (byte)0x09;

    public static final byte PAN_BENT_ARMS_SINGLE_SERIF = (byte)0x0A;

    public static final byte PAN_BENT_ARMS_DOUBLE_SERIF = (byte)0x0B;


    static {
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new PanoseArmStyleRegistrar());
    }

    private PanoseArmStyle() {
    }

    private static final class PanoseArmStyleRegistrar extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder {
        PanoseArmStyleRegistrar() {
            super(PanoseArmStyle.class, Byte.class);
            addConstant("PAN_ANY", 0x00L);
            addConstant("PAN_NO_FIT", 0x01L);
            addConstant("PAN_STRAIGHT_ARMS_HORZ", 0x0002L);
            addConstant("PAN_STRAIGHT_ARMS_WEDGE", 0x03L);
            addConstant("PAN_STRAIGHT_ARMS_VERT", 0x04L);
            addConstant("PAN_STRAIGHT_ARMS_SINGLE_SERIF", 0x05L);
            addConstant("PAN_STRAIGHT_ARMS_DOUBLE_SERIF", 0x06L);
            addConstant("PAN_BENT_ARMS_HORZ", 0x07L);
            addConstant("PAN_BENT_ARMS_WEDGE", 0x08L);
            addConstant("PAN_BENT_ARMS_VERT", 0x09L);
            addConstant("PAN_BENT_ARMS_SINGLE_SERIF", 0x0AL);
            addConstant("PAN_BENT_ARMS_DOUBLE_SERIF", 0x0BL);
        }
    }
}
