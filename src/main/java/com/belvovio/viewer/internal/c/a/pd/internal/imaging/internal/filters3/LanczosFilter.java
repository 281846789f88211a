/*
 * Computes a windowed-sinc weight with radius 3. The weight is the normalised sinc of the distance
 * times the same sinc stretched threefold, and it is zero from 3 outward.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public class LanczosFilter extends CubicFilter {
    public LanczosFilter() {
        setRadius(3.0);
    }

    @Override
    public double evaluate(double x) {
        if (x < 0.0) {
            x = -x;
        }
        if (x < 3.0) {
            // Example: x = 1.5 gives sinc(1.5) ≈ -0.212 times sinc(0.5) ≈ 0.637, about -0.135.
            return sinc(x) * sinc(x / 3.0);
        }
        return 0.0;
    }

    private static double sinc(double x) {
        // Near zero the division tends to 0/0, so the limit value 1 is returned instead. This
        // makes x = 0 weigh exactly 1.
        if (MathUtils.abs(x) > 1.0E-8) {
            x *= Math.PI;
            return MathUtils.sin(x) / x;
        }
        return 1.0;
    }
}
