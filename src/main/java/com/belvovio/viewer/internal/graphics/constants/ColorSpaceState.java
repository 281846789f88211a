/*
 * Lists three integer states, 1 through 3, and registers them with EnumBase under CS_-prefixed
 * names. The private constructor means no instance is ever made, so the class serves only as a
 * holder of constants and their registration.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ColorSpaceState extends EnumBase {
    private ColorSpaceState() {
    }

    public static final int ENABLE = 1;
    public static final int DISABLE = 2;
    public static final int DELETE_TRANSFORM = 3;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(ColorSpaceState.class, Integer.class);

            // The addConstant calls follow the ascending values 1, 2, 3.
            this.addConstant("CS_ENABLE", 1);
            this.addConstant("CS_DISABLE", 2);
            this.addConstant("CS_DELETE_TRANSFORM", 3);
        }
    }

}
