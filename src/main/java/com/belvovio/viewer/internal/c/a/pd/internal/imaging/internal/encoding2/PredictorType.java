/*
 * Integer constants for predictor kinds, NONE at 0, BYTE at 1 and WORD at 2, registered with
 * EnumBase at class initialization. NONE is registered under the name "No" rather than a name
 * matching the constant.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PredictorType extends EnumBase {
    public static final int NONE = 0;
    public static final int BYTE = 1;
    public static final int WORD = 2;

    private PredictorType() {
    }

    static {
        register(new PredictorRegistrar());
    }

    private static final class PredictorRegistrar extends ConstantEnumBuilder {
        PredictorRegistrar() {
            super(PredictorType.class, Integer.class);
            this.addConstant("No", 0L);
            this.addConstant("Byte", 1L);
            this.addConstant("Word", 2L);
        }
    }
}
