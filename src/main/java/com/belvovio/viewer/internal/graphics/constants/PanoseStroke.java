/*
 * Declares nine byte constants, 0 through 8, and registers them with EnumBase under PAN_-prefixed
 * names, using Byte as the value type.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PanoseStroke extends EnumBase {
    private PanoseStroke() {
    }

    /**
     * The fields start at NO_FIT, 1, and ANY, with value 0, is declared last; declaration order
     * has no effect on the values.
     */
    public static final byte NO_FIT = 1;
    public static final byte STROKE_GRADUAL_DIAG = 2;
    public static final byte STROKE_GRADUAL_TRAN = 3;
    public static final byte STROKE_GRADUAL_VERT = 4;
    public static final byte STROKE_GRADUAL_HORZ = 5;
    public static final byte STROKE_RAPID_VERT = 6;
    public static final byte STROKE_RAPID_HORZ = 7;
    public static final byte STROKE_INSTANT_VERT = 8;
    public static final byte ANY = (byte) 0;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(PanoseStroke.class, Byte.class);

            // Registration runs in ascending value order with PAN_ANY first, unlike the field
            // declarations, so the two lists cannot be matched by position.
            this.addConstant("PAN_ANY", 0);
            this.addConstant("PAN_NO_FIT", 1);
            this.addConstant("PAN_STROKE_GRADUAL_DIAG", 2);
            this.addConstant("PAN_STROKE_GRADUAL_TRAN", 3);
            this.addConstant("PAN_STROKE_GRADUAL_VERT", 4);
            this.addConstant("PAN_STROKE_GRADUAL_HORZ", 5);
            this.addConstant("PAN_STROKE_RAPID_VERT", 6);
            this.addConstant("PAN_STROKE_RAPID_HORZ", 7);
            this.addConstant("PAN_STROKE_INSTANT_VERT", 8);
        }
    }

}
