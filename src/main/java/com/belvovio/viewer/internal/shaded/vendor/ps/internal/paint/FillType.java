/*
 * Declares the fill kinds Color, Gradient and Pattern as int constants 0, 1 and 2. A static block
 * registers each name and value with EnumBase. A private constructor keeps the class from being
 * instantiated.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.paint;

import com.belvovio.viewer.internal.shaded.vendor.ps.platform.EnumBase;

/*internal*/final class FillType extends EnumBase {
    public static final int Color = 0;
    public static final int Gradient = 1;
    public static final int Pattern = 2;

    static {
        register(new ConstantEntry(FillType.class, Integer.class) {
            {
                // Each constant is widened to long for addConstant. The names must match the
                // fields so that name and value lookups agree.
                addConstant("Color", (long) Color);
                addConstant("Gradient", (long) Gradient);
                addConstant("Pattern", (long) Pattern);
            }
        });
    }

    @SuppressWarnings("unused")
    private FillType() {
    }
}
