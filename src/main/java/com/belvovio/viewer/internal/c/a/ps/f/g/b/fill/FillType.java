/*
 * Registers the three fill kind codes with EnumBase: Color 0, Gradient 1 and Pattern 2. These are
 * the values the getFillType overrides return.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.fill;

import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

/**
 * Fill types supported by PS
 * <p/>
 */
public final class FillType extends EnumBase {
    static {
        register(new ConstantEntry(FillType.class, Integer.class) {
            {
                addConstant("Color", (long) 0);
                addConstant("Gradient", (long) 1);
                addConstant("Pattern", (long) 2);
            }
        });
    }

    /**
     * Private constructor: the class is used only through its registered constants.
     */
    private FillType() {
    }
}
