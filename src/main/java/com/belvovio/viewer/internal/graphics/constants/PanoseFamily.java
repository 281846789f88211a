/*
 * Declares six byte constants, 0 through 5, and registers them with EnumBase under PAN_-prefixed
 * names, using Byte as the value type.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PanoseFamily extends EnumBase {
    private PanoseFamily() {
    }

    public static final byte ANY = (byte) 0;
    public static final byte NO_FIT = 1;
    public static final byte FAMILY_TEXT_DISPLAY = 2;
    public static final byte FAMILY_SCRIPT = 3;
    public static final byte FAMILY_DECORATIVE = 4;
    public static final byte FAMILY_PICTORIAL = 5;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(PanoseFamily.class, Byte.class);

            // Each literal must match the field with the same suffix, because these calls repeat
            // the values rather than reading the fields; FAMILY_PICTORIAL and PAN_FAMILY_PICTORIAL
            // are both 5.
            this.addConstant("PAN_ANY", 0);
            this.addConstant("PAN_NO_FIT", 1);
            this.addConstant("PAN_FAMILY_TEXT_DISPLAY", 2);
            this.addConstant("PAN_FAMILY_SCRIPT", 3);
            this.addConstant("PAN_FAMILY_DECORATIVE", 4);
            this.addConstant("PAN_FAMILY_PICTORIAL", 5);
        }
    }

}
