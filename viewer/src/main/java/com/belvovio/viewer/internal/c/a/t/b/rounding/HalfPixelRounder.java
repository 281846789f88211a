/*
 * Maps both axes the same way, pulling coordinates whose fraction lies just above one half back
 * onto the half.
 */
package com.belvovio.viewer.internal.c.a.t.b.rounding;

import com.belvovio.viewer.internal.core.platform.runtime.library.pathsnap.CoordinateMapper;

public class HalfPixelRounder implements CoordinateMapper{

    @Override
    public double mapX(double value) {
        return roundToHalf(value);
    }

    @Override
    public double mapY(double value) {
        return roundToHalf(value);
    }

    /**
     * Only fractions in (0.5, 0.531176] change, so 2.52 becomes 2.5 while 2.5 and 2.6 stay. Using
     * floor keeps this right for negatives: -1.48 has fraction 0.52 and becomes -1.5.
     */
    public double roundToHalf(double value) {
        double fractionalPart = 0.531176;
        double i = Math.floor(value);
        double threshold = 0.5;
        double fractional = value - i;
        return threshold < fractional && fractional <= fractionalPart ? i + threshold : value;
    }
}
