/*
 * Gives ten byte constants the values 0 through 9 and registers them with EnumBase under
 * PAN_-prefixed names, declaring Byte as the value type.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PanoseContrast extends EnumBase {
    private PanoseContrast() {
    }

    /**
     * The explicit byte cast on 0 changes nothing; the other fields assign int constants, which
     * the compiler narrows because they fit in a byte.
     */
    public static final byte ANY = (byte) 0;
    public static final byte NO_FIT = 1;
    public static final byte CONTRAST_NONE = 2;
    public static final byte CONTRAST_VERY_LOW = 3;
    public static final byte CONTRAST_LOW = 4;
    public static final byte CONTRAST_MEDIUM_LOW = 5;
    public static final byte CONTRAST_MEDIUM = 6;
    public static final byte CONTRAST_MEDIUM_HIGH = 7;
    public static final byte CONTRAST_HIGH = 8;
    public static final byte CONTRAST_VERY_HIGH = 9;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(PanoseContrast.class, Byte.class);

            // Each registered name adds a PAN_ prefix to its field name, so CONTRAST_NONE appears
            // as PAN_CONTRAST_NONE, and the values ascend from 0 to 9 with no gaps.
            this.addConstant("PAN_ANY", 0);
            this.addConstant("PAN_NO_FIT", 1);
            this.addConstant("PAN_CONTRAST_NONE", 2);
            this.addConstant("PAN_CONTRAST_VERY_LOW", 3);
            this.addConstant("PAN_CONTRAST_LOW", 4);
            this.addConstant("PAN_CONTRAST_MEDIUM_LOW", 5);
            this.addConstant("PAN_CONTRAST_MEDIUM", 6);
            this.addConstant("PAN_CONTRAST_MEDIUM_HIGH", 7);
            this.addConstant("PAN_CONTRAST_HIGH", 8);
            this.addConstant("PAN_CONTRAST_VERY_HIGH", 9);
        }
    }

}
