/*
 * Registers six gradient type codes with EnumBase, numbered 0 to 5 from Linear to ShapeBurst.
 * These are the int values that getGradientType and setGradientType carry.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.fill;

import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

/**
 * Gradient types supported by PS
 * <p/>
 */
public final class GradientType extends EnumBase {

    static {
        register(new ConstantEntry(GradientType.class, Integer.class) {
            {
                addConstant("Linear", (long) 0);
                addConstant("Radial", (long) 1);
                addConstant("Angle", (long) 2);
                addConstant("Reflected", (long) 3);
                addConstant("Diamond", (long) 4);
                addConstant("ShapeBurst", (long) 5);
            }
        });
    }

    /**
     * Private constructor: the class is used only through its registered constants.
     */
    private GradientType() {
    }
}
