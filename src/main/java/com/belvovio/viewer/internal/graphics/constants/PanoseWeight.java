/*
 * Defines twelve byte constants with values 0 through 11 and registers each with EnumBase under a
 * PAN_-prefixed name, passing Byte as the value type.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PanoseWeight extends EnumBase {
    private PanoseWeight() {
    }

    /**
     * Values ascend without gaps, so WEIGHT_VERY_LIGHT at 2 through WEIGHT_NORD at 11 form ten
     * consecutive codes after ANY and NO_FIT.
     */
    public static final byte ANY = (byte) 0;
    public static final byte NO_FIT = 1;
    public static final byte WEIGHT_VERY_LIGHT = 2;
    public static final byte WEIGHT_LIGHT = 3;
    public static final byte WEIGHT_THIN = 4;
    public static final byte WEIGHT_BOOK = 5;
    public static final byte WEIGHT_MEDIUM = 6;
    public static final byte WEIGHT_DEMI = 7;
    public static final byte WEIGHT_BOLD = 8;
    public static final byte WEIGHT_HEAVY = 9;
    public static final byte WEIGHT_BLACK = 10;
    public static final byte WEIGHT_NORD = 11;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(PanoseWeight.class, Byte.class);

            // These literals duplicate the field values instead of reading them; changing
            // WEIGHT_BOLD from 8 requires the same change to PAN_WEIGHT_BOLD here.
            this.addConstant("PAN_ANY", 0);
            this.addConstant("PAN_NO_FIT", 1);
            this.addConstant("PAN_WEIGHT_VERY_LIGHT", 2);
            this.addConstant("PAN_WEIGHT_LIGHT", 3);
            this.addConstant("PAN_WEIGHT_THIN", 4);
            this.addConstant("PAN_WEIGHT_BOOK", 5);
            this.addConstant("PAN_WEIGHT_MEDIUM", 6);
            this.addConstant("PAN_WEIGHT_DEMI", 7);
            this.addConstant("PAN_WEIGHT_BOLD", 8);
            this.addConstant("PAN_WEIGHT_HEAVY", 9);
            this.addConstant("PAN_WEIGHT_BLACK", 10);
            this.addConstant("PAN_WEIGHT_NORD", 11);
        }
    }

}
