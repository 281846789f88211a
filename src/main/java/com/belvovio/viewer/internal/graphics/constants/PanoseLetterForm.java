/*
 * Declares sixteen byte constants with values 0 through 15 and registers each with EnumBase under
 * a PAN_-prefixed name, using Byte as the value type. Values 2 to 8 carry a NORMAL_ prefix and 9
 * to 15 an OBLIQUE_ prefix, with the same seven suffixes in the same order in both runs.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PanoseLetterForm extends EnumBase {
    private PanoseLetterForm() {
    }

    public static final byte ANY = (byte) 0;
    public static final byte NO_FIT = 1;
    /**
     * Each OBLIQUE_ value is its NORMAL_ counterpart plus 7, so NORMAL_BOXED is 4 and
     * OBLIQUE_BOXED is 11.
     */
    public static final byte NORMAL_CONTACT = 2;
    public static final byte NORMAL_WEIGHTED = 3;
    public static final byte NORMAL_BOXED = 4;
    public static final byte NORMAL_FLATTENED = 5;
    public static final byte NORMAL_ROUNDED = 6;
    public static final byte NORMAL_OFF_CENTER = 7;
    public static final byte NORMAL_SQUARE = 8;
    public static final byte OBLIQUE_CONTACT = 9;
    public static final byte OBLIQUE_WEIGHTED = 10;
    public static final byte OBLIQUE_BOXED = 11;
    public static final byte OBLIQUE_FLATTENED = 12;
    public static final byte OBLIQUE_ROUNDED = 13;
    public static final byte OBLIQUE_OFF_CENTER = 14;
    public static final byte OBLIQUE_SQUARE = 15;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(PanoseLetterForm.class, Byte.class);

            this.addConstant("PAN_ANY", 0);
            this.addConstant("PAN_NO_FIT", 1);
            // The registered names put LETT_ between PAN_ and the field name, which the field
            // names themselves omit; PAN_ANY and PAN_NO_FIT keep the plain prefix.
            this.addConstant("PAN_LETT_NORMAL_CONTACT", 2);
            this.addConstant("PAN_LETT_NORMAL_WEIGHTED", 3);
            this.addConstant("PAN_LETT_NORMAL_BOXED", 4);
            this.addConstant("PAN_LETT_NORMAL_FLATTENED", 5);
            this.addConstant("PAN_LETT_NORMAL_ROUNDED", 6);
            this.addConstant("PAN_LETT_NORMAL_OFF_CENTER", 7);
            this.addConstant("PAN_LETT_NORMAL_SQUARE", 8);
            this.addConstant("PAN_LETT_OBLIQUE_CONTACT", 9);
            this.addConstant("PAN_LETT_OBLIQUE_WEIGHTED", 10);
            this.addConstant("PAN_LETT_OBLIQUE_BOXED", 11);
            this.addConstant("PAN_LETT_OBLIQUE_FLATTENED", 12);
            this.addConstant("PAN_LETT_OBLIQUE_ROUNDED", 13);
            this.addConstant("PAN_LETT_OBLIQUE_OFF_CENTER", 14);
            this.addConstant("PAN_LETT_OBLIQUE_SQUARE", 15);
        }
    }

}
