/*
 * Registers gradient type names with EnumBase under codes 0 to 5; GradientRenderer switches on
 * these codes and names them in its error text.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gradient;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Defines available gradient interpolation types.
 */
public final class GradientType extends EnumBase {
    static {
        EnumBase.register(new EnumBase.SimpleEnumInfo(GradientType.class, Integer.class) {
            {
                addConstant("Linear", Long.valueOf(0l));
                addConstant("Radial", Long.valueOf(1l));
                addConstant("Angle", Long.valueOf(2l));
                addConstant("Reflected", Long.valueOf(3l));
                addConstant("Diamond", Long.valueOf(4l));
                addConstant("ShapeBurst", Long.valueOf(5l));
            }
        });
    }

    /**
     * Private, so no instances exist; only the registered constants are used.
     */
    private GradientType() {
    }
}
