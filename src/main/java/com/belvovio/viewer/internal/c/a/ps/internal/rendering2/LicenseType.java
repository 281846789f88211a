/*
 * Holds the license levels stored as a Tagged tag (0 none, 1 evaluation, 2 licensed) and registers
 * the same values with EnumBase under their display names.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rendering2;

import com.belvovio.viewer.internal.c.a.ps.enums.EnumBase;

public final class LicenseType extends EnumBase {
    public static final int NO_VENTURE = 0;
    public static final int EVALUATION = 1;
    public static final int LICENSED = 2;
    static {
        EnumBase.register(new EnumBase.ConstantEntry(LicenseType.class, Integer.class) {
            {
                this.addConstant("NoVenture", 0L);
                this.addConstant("Evaluation", 1L);
                this.addConstant("Licensed", 2L);
            }
        });
    }

    private LicenseType() {
    }
}
