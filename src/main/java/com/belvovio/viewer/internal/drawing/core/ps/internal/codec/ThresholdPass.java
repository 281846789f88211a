package com.belvovio.viewer.internal.drawing.core.ps.internal.codec;

import com.belvovio.viewer.internal.drawing.core.ps.system.EnumBase;

/**
 * Threshold pass.
 */
public final class ThresholdPass extends EnumBase {

    /**
     * Threshold calculation pass.
     */
    public static final int THRESHOLD_CALCULATE = 0;

    /**
     * Final pass.
     */
    public static final int FINAL_PASS = 1;

    /**
     * The type registering entry.
     */
    private static final class ThresholdPassRegistry extends ConstantEntry
    {
        /**
         * Constructs an instance of {@link ThresholdPass} Enum.
         */
        ThresholdPassRegistry() {
            // Only two passes exist: 0 for threshold calculation and 1 for the final pass.
            super(ThresholdPass.class, Integer.class);

            addConstant("ThresholdCalculate", THRESHOLD_CALCULATE);
            addConstant("FinalPass", FINAL_PASS);
        }
    }

    static
    {
        register(new ThresholdPassRegistry());
    }

    /**
     * Default private stub constructor.
     */
    private ThresholdPass() {}
}
