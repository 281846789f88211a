/*
 * Declares twelve byte constants, 0 through 11, and registers each with EnumBase under a
 * PAN_-prefixed name, passing Byte as the value type. The six other Panose classes in this package
 * follow the same pattern, and every one of them registers PAN_ANY as 0 and PAN_NO_FIT as 1.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PanoseArms extends EnumBase {
    private PanoseArms() {
    }

    /**
     * The byte fields hold 0 to 11, well inside the byte range of -128 to 127, so no cast is
     * needed.
     */
    public static final byte ANY = 0;
    public static final byte NO_FIT = 1;
    public static final byte STRAIGHT_ARMS_HORZ = 2;
    public static final byte STRAIGHT_ARMS_WEDGE = 3;
    public static final byte STRAIGHT_ARMS_VERT = 4;
    public static final byte STRAIGHT_ARMS_SINGLE_SERIF = 5;
    public static final byte STRAIGHT_ARMS_DOUBLE_SERIF = 6;
    public static final byte BENT_ARMS_HORZ = 7;
    public static final byte BENT_ARMS_WEDGE = 8;
    public static final byte BENT_ARMS_VERT = 9;
    public static final byte BENT_ARMS_SINGLE_SERIF = 10;
    public static final byte BENT_ARMS_DOUBLE_SERIF = 11;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(PanoseArms.class, Byte.class);

            // addConstant receives int literals while the declared value type is Byte; every
            // literal here lies between 0 and 11.
            this.addConstant("PAN_ANY", 0);
            this.addConstant("PAN_NO_FIT", 1);
            this.addConstant("PAN_STRAIGHT_ARMS_HORZ", 2);
            this.addConstant("PAN_STRAIGHT_ARMS_WEDGE", 3);
            this.addConstant("PAN_STRAIGHT_ARMS_VERT", 4);
            this.addConstant("PAN_STRAIGHT_ARMS_SINGLE_SERIF", 5);
            this.addConstant("PAN_STRAIGHT_ARMS_DOUBLE_SERIF", 6);
            this.addConstant("PAN_BENT_ARMS_HORZ", 7);
            this.addConstant("PAN_BENT_ARMS_WEDGE", 8);
            this.addConstant("PAN_BENT_ARMS_VERT", 9);
            this.addConstant("PAN_BENT_ARMS_SINGLE_SERIF", 10);
            this.addConstant("PAN_BENT_ARMS_DOUBLE_SERIF", 11);
        }
    }

}
