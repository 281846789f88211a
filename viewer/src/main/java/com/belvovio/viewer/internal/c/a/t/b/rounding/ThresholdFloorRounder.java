/*
 * Maps both axes to whole numbers, rounding down unless the fractional part exceeds 0.531176.
 */
package com.belvovio.viewer.internal.c.a.t.b.rounding;

import com.belvovio.viewer.internal.core.platform.runtime.library.pathsnap.CoordinateMapper;

public class ThresholdFloorRounder implements CoordinateMapper {
    @Override
    public double mapX(double value) {
        return roundWithThreshold(value);
    }

    @Override
    public double mapY(double value) {
        return roundWithThreshold(value);
    }

    /**
     * 3.53 becomes 3 and 3.54 becomes 4. Because of floor, -0.3 has fraction 0.7 and becomes 0.
     */
    public double roundWithThreshold(double value) {
        double fractionalPart = 0.531176;
        double i = Math.floor(value);
        double fractional = value - i;
        return fractional <= fractionalPart ? i : i + 1;
    }
}
