/*
 * Integer constants Normal, Limits and NoLimits (0 to 2), registered with EnumBase when the class
 * initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class LimitsType extends EnumBase {
    public static final int Normal = 0;
    public static final int Limits = 1;
    /**
     * LimitsAlt is a second name for 1 and compares equal to Limits.
     */
    public static final int LimitsAlt = 1;
    public static final int NoLimits = 2;

    private LimitsType() {
    }

    static {
        register(new EnumBuilder(LimitsType.class, Integer.class) {
            {
                addConstant("Normal", 0L);
                addConstant("Limits", 1L);
                addConstant("NoLimits", 2L);
            }
        });
    }
}
