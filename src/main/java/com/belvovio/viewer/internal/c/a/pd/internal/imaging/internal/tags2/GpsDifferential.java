/*
 * Defines int constants 0 and 1 and registers them with EnumBase as Integer, under
 * WithoutCorrection and CorrectionApplied, when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class GpsDifferential extends EnumBase {
    public static final int withoutCorrection = 0;
    public static final int correctionApplied = 1;

    static {
        EnumBase.register(new EnumBase.ConstantEnumBuilder(GpsDifferential.class, Integer.class) {
            {
                this.addConstant("WithoutCorrection", Long.valueOf(0));
                this.addConstant("CorrectionApplied", Long.valueOf(1));
            }
        });
    }

    private GpsDifferential() {
    }
}
