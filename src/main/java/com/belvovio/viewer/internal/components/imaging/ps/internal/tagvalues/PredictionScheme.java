/*
 * Holds int codes for a predictor, either no prediction or horizontal differencing, and hands a
 * table naming them to register when the class is initialized.
 */
package com.belvovio.viewer.internal.components.imaging.ps.internal.tagvalues;

import com.belvovio.viewer.internal.components.imaging.ps.common.EnumBase;

/**
 * Predictor.
 */
@SuppressWarnings("UnusedDeclaration")
public final class PredictionScheme extends EnumBase {
    /**
     * No prediction scheme used
     */
    public static final int NO_PREDICTION = 1;
    /**
     * Horizontal differencing
     */
    public static final int HORIZONTAL_DIFFERENCING = 2;

    static {
        register(new PredictionSchemeTable());
    }

    private static final class PredictionSchemeTable extends ConstantEntry {
        PredictionSchemeTable() {
            super(PredictionScheme.class, Integer.class);
            // Entry names use their own spelling, and the long values mirror NO_PREDICTION and
            // HORIZONTAL_DIFFERENCING, so keep both in step.
            addConstant("Nopredictionschemeused", 1L);
            addConstant("Horizontaldifferencing", 2L);
        }
    }

    // Ensures that this class can't be created from outside
    private PredictionScheme() {
    }
}
