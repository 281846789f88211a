/*
 * Snaps x coordinates to multiples of 0.125 and y to multiples of 0.25.
 */
package com.belvovio.viewer.internal.imaging.core.engine.common.rounding;

import com.belvovio.viewer.internal.c.a.a.c.transform.CoordinateMapper;

class QuarterStepRounder implements CoordinateMapper {
    @Override
    public double mapX(double value) {
        return roundToStep(value, 0.125);
    }

    @Override
    public double mapY(double value) {
        return roundToStep(value, 0.25);
    }

    /**
     * Non-negative values round up unless the remainder is under 0.002: with step 0.25, 1.001
     * gives 1.0 and 1.01 gives 1.25. Negatives round toward zero unless within 0.002 of the lower
     * multiple: -1.1 gives -1.0, -1.249 gives -1.25.
     */
    public double roundToStep(double value, double step) {
        double delta = 0.002;
        double threshold = step - delta;
        double remainder = value % step;
        if (value < 0) {
            if (Math.abs(remainder) < threshold) {
                value -= remainder;
            } else {
                value -= step;
                value -= remainder;
            }
        } else {
            if (remainder < delta) {
                value -= remainder;
            } else {
                value += step;
                value -= remainder;
            }
        }
        return value;
    }
}
