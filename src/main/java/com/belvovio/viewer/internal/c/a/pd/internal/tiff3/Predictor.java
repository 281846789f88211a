/*
 * Holds the two predictor codes, None as 1 and Horizontal as 2, and registers them by name through
 * a nested builder when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class Predictor extends EnumBase {
    public static final int None = 1;
    public static final int Horizontal = 2;

    static {
        register(new PredictorValues());
    }

    private Predictor() {
    }

    private static final class PredictorValues extends ConstantEnumBuilder {
        PredictorValues() {
            super(Predictor.class, Integer.class);
            addConstant("None", 1L);
            addConstant("Horizontal", 2L);
        }
    }
}
