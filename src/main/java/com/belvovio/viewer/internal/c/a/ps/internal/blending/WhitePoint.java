package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.c.a.ps.enums.EnumBase;

/**
 * White point presets.
 */
public final class WhitePoint extends EnumBase {
    /**
     * D50 white point.
     */
    public static final int D50 = 0;

    /**
     * D65 white point.
     */
    public static final int D65 = 1;

    static {
        // Registers each name with its value in EnumBase, so the constants can be looked up by
        // name.
        EnumBase.register(new EnumBase.ConstantEntry(WhitePoint.class, Integer.class) {
            {
                this.addConstant("D50", D50);
                this.addConstant("D65", D65);
            }
        });
    }

    /**
     * Private so that only the static constants are used.
     */
    private WhitePoint() {
        // This is an enumeration
    }
}
