package com.belvovio.viewer.internal.imaging.core.engine.common.rounding;

import com.belvovio.viewer.internal.c.a.a.c.transform.CoordinateMapper;

/**
 * Snaps a coordinate whose fractional part lies in (0.5, 0.531176]
 * back to the half; other coordinates pass through unchanged.
 */
public class NearHalfRounder implements CoordinateMapper {
    @Override
    public double mapX(double value) {
        return roundNearHalf(value);
    }

    @Override
    public double mapY(double value) {
        return roundNearHalf(value);
    }

    /**
     * Works for negatives through floor. For example, 2.52 becomes 2.5, while 2.5 and 2.54 are
     * unchanged, and -1.48 (fraction 0.52) becomes -1.5.
     */
    public double roundNearHalf(double x) {
        double floor = Math.floor(x);
        double fraction = x - floor;
        if (0.5 < fraction && fraction <= 0.531176) {
            return floor + 0.5;
        } else {
            return x;
        }
    }
}
