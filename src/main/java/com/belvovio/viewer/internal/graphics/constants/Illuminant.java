/*
 * Declares nine integer illuminant codes, 0 through 8, and registers each with EnumBase under an
 * ILLUMINANT_-prefixed name. The private constructor and the final modifier leave the class usable
 * only through its static fields and the registration its static initializer performs.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class Illuminant extends EnumBase {
    private Illuminant() {
    }

    /**
     * Zero is a member here, named DEVICE_DEFAULT.
     */
    public static final int DEVICE_DEFAULT = 0;
    public static final int TUNGSTEN = 1;
    public static final int B = 2;
    public static final int DAYLIGHT = 3;
    public static final int D50 = 4;
    public static final int D55 = 5;
    public static final int D65 = 6;
    public static final int D75 = 7;
    public static final int FLUORESCENT = 8;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(Illuminant.class, Integer.class);

            // These literals mirror the fields one to one; the run must keep nine entries so that
            // every field has a registered name.
            this.addConstant("ILLUMINANT_DEVICE_DEFAULT", 0);
            this.addConstant("ILLUMINANT_TUNGSTEN", 1);
            this.addConstant("ILLUMINANT_B", 2);
            this.addConstant("ILLUMINANT_DAYLIGHT", 3);
            this.addConstant("ILLUMINANT_D50", 4);
            this.addConstant("ILLUMINANT_D55", 5);
            this.addConstant("ILLUMINANT_D65", 6);
            this.addConstant("ILLUMINANT_D75", 7);
            this.addConstant("ILLUMINANT_FLUORESCENT", 8);
        }
    }

}
