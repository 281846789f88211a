/*
 * Defines four gradient type codes, 0 to 3, and registers a descriptor naming them with EnumBase
 * when the class initializes. The constant values and the descriptor's long values must be kept
 * equal by hand.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class GradientType extends EnumBase {
    public static final int LINEAR = 0;
    public static final int ELLIPTICAL = 1;
    public static final int CONICAL = 2;
    public static final int RECTANGULAR = 3;

    private GradientType() {
    }

    static {
        register(new GradientType.GradientTypeDescriptor());
    }

    private static final class GradientTypeDescriptor extends ConstantEnumBuilder {
        GradientTypeDescriptor() {
            super(GradientType.class, Integer.class);
            this.addConstant("Linear", 0L);
            this.addConstant("Elliptical", 1L);
            this.addConstant("Conical", 2L);
            this.addConstant("Rectangular", 3L);
        }
    }
}
