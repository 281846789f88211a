package com.belvovio.viewer.internal.c.a.s.c.pathsnapping;

import com.belvovio.viewer.internal.c.a.s.c.snapping.CoordinateMapper;

/**
 * A mapper that floors coordinates unless their fractional part exceeds 0.531176
 * (then it rounds up)
 */
public class ThresholdFloorMapper implements CoordinateMapper {

    @Override
    public double mapX(double x) {
        return floorWithThreshold(x);
    }

    @Override
    public double mapY(double y) {
        return floorWithThreshold(y);
    }

    public double floorWithThreshold(double v) {
        double floor = Math.floor(v);
        double rem = v - floor;
        // The cutoff is inclusive, so a fraction of exactly 0.531176 still floors. Negative values
        // follow the same rule, so -1.4 becomes -1.
        if (rem <= 0.531176) {
            return floor;
        } else {
            return floor + 1;
        }
    }
}
