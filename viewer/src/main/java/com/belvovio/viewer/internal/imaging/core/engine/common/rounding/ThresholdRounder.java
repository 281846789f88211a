/*
 * Rounds both coordinates to whole numbers, going up only when the fraction exceeds 0.531176: 2.53
 * gives 2, 2.54 gives 3, and -1.4 (floor -2, fraction 0.6) gives -1.
 */
package com.belvovio.viewer.internal.imaging.core.engine.common.rounding;

import com.belvovio.viewer.internal.c.a.a.c.transform.CoordinateMapper;

public class ThresholdRounder implements CoordinateMapper {

    @Override
    public double mapX(double value) {
        return roundByThreshold(value);
    }

    @Override
    public double mapY(double value) {
        return roundByThreshold(value);
    }

    public double roundByThreshold(double x) {
        double value = Math.floor(x);
        if (x - value <= 0.531176) {
            return value;
        } else {
            return value + 1;
        }
    }
}
