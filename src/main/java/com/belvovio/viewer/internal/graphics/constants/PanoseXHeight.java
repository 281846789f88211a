/*
 * Declares eight byte constants, 0 through 7, and registers them with EnumBase under PAN_-prefixed
 * names, using Byte as the value type.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PanoseXHeight extends EnumBase {
    private PanoseXHeight() {
    }

    public static final byte ANY = (byte) 0;
    public static final byte NO_FIT = 1;
    /**
     * Values 2 to 4 use a CONSTANT_ prefix and 5 to 7 a DUCKING_ prefix, each run ordered SMALL,
     * STD, LARGE, so a DUCKING_ value is its CONSTANT_ counterpart plus 3.
     */
    public static final byte XHEIGHT_CONSTANT_SMALL = 2;
    public static final byte XHEIGHT_CONSTANT_STD = 3;
    public static final byte XHEIGHT_CONSTANT_LARGE = 4;
    public static final byte XHEIGHT_DUCKING_SMALL = 5;
    public static final byte XHEIGHT_DUCKING_STD = 6;
    public static final byte XHEIGHT_DUCKING_LARGE = 7;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(PanoseXHeight.class, Byte.class);

            // Registration follows the field order exactly, with one call for each field.
            this.addConstant("PAN_ANY", 0);
            this.addConstant("PAN_NO_FIT", 1);
            this.addConstant("PAN_XHEIGHT_CONSTANT_SMALL", 2);
            this.addConstant("PAN_XHEIGHT_CONSTANT_STD", 3);
            this.addConstant("PAN_XHEIGHT_CONSTANT_LARGE", 4);
            this.addConstant("PAN_XHEIGHT_DUCKING_SMALL", 5);
            this.addConstant("PAN_XHEIGHT_DUCKING_STD", 6);
            this.addConstant("PAN_XHEIGHT_DUCKING_LARGE", 7);
        }
    }

}
