/*
 * Defines int constants 0 and 1 and registers them with EnumBase, as Integer, under names matching
 * the fields when the class loads. The private constructor prevents instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ExposureProcess extends EnumBase {
    public static final int normalProcess = 0;
    public static final int customProcess = 1;

    static {
        EnumBase.register(new EnumBase.ConstantEnumBuilder(ExposureProcess.class, Integer.class) {
            {
                this.addConstant("NormalProcess", Long.valueOf(0));
                this.addConstant("CustomProcess", Long.valueOf(1));
            }
        });
    }

    private ExposureProcess() {
    }
}
