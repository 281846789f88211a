/*
 * Numbers three gradient fill modes 0 through 2 as integers and registers them with EnumBase, each
 * under a GRADIENT_-prefixed name.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class GradientFillMode extends EnumBase {
    private GradientFillMode() {
    }

    public static final int FILL_RECT_H = 0;
    public static final int FILL_RECT_V = 1;
    public static final int FILL_TRIANGLE = 2;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(GradientFillMode.class, Integer.class);

            // Values stay contiguous from 0; adding a mode takes both a new field and a matching
            // addConstant call, since neither one reads the other.
            this.addConstant("GRADIENT_FILL_RECT_H", 0);
            this.addConstant("GRADIENT_FILL_RECT_V", 1);
            this.addConstant("GRADIENT_FILL_TRIANGLE", 2);
        }
    }

}
