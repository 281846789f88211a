/*
 * Declares twelve integer hatch styles with contiguous values 0 through 11 and registers each one
 * with EnumBase under an HS_-prefixed name from a static initializer. The fields are compile-time
 * constants inlined where they are used, so only the registration depends on this class being
 * initialized.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class HatchStyle extends EnumBase {
    private HatchStyle() {
    }

    /**
     * Values run without gaps from 0, so the defined styles cover every integer from 0 to 11
     * inclusive.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int FDIAGONAL = 2;
    public static final int BDIAGONAL = 3;
    public static final int CROSS = 4;
    public static final int DIAGCROSS = 5;
    public static final int SOLIDCLR = 6;
    public static final int DITHEREDCLR = 7;
    public static final int SOLIDTEXTCLR = 8;
    public static final int DITHEREDTEXTCLR = 9;
    public static final int SOLIDBKCLR = 10;
    public static final int DITHEREDBKCLR = 11;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(HatchStyle.class, Integer.class);

            // Each literal repeats the value of the field with the same suffix; HS_SOLIDCLR here
            // must stay 6 to match SOLIDCLR.
            this.addConstant("HS_HORIZONTAL", 0);
            this.addConstant("HS_VERTICAL", 1);
            this.addConstant("HS_FDIAGONAL", 2);
            this.addConstant("HS_BDIAGONAL", 3);
            this.addConstant("HS_CROSS", 4);
            this.addConstant("HS_DIAGCROSS", 5);
            this.addConstant("HS_SOLIDCLR", 6);
            this.addConstant("HS_DITHEREDCLR", 7);
            this.addConstant("HS_SOLIDTEXTCLR", 8);
            this.addConstant("HS_DITHEREDTEXTCLR", 9);
            this.addConstant("HS_SOLIDBKCLR", 10);
            this.addConstant("HS_DITHEREDBKCLR", 11);
        }
    }

}
