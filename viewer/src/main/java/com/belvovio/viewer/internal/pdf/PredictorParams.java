/*
 * An immutable holder for a predictor value, a filter type and an enabled flag, all fixed at
 * construction.
 */
package com.belvovio.viewer.internal.pdf;

public final class PredictorParams {
    private final int predictor;
    private final int filterType;
    private final boolean enabled;

    /**
     * Defaults the filter type to 1 and the flag to false.
     */
    public PredictorParams(int predictor) {
        this(predictor, 1, false);
    }

    public PredictorParams(int predictor, int filterType, boolean enabled) {
        this.predictor = predictor;
        this.filterType = filterType;
        this.enabled = enabled;
    }

    public int getPredictor() {
        return this.predictor;
    }

    public int getFilterType() {
        return this.filterType;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
