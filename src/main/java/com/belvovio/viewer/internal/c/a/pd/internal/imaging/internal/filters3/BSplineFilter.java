/*
 * Computes a symmetric piecewise-cubic resampling weight that is zero from distance 2 outward and
 * never negative inside that range.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public class BSplineFilter extends CubicFilter {
    public BSplineFilter() {
        setRadius(2.0);
    }

    @Override
    public double evaluate(double x) {
        if (x < 0.0) {
            x = -x;
        }
        if (x < 1.0) {
            double x2 = x * x;
            return 0.5 * x2 * x - x2 + 0.6666666865348816;
        }
        if (x < 2.0) {
            // Example: x = 1.5 gives 0.5 cubed over 6, about 0.0208. Both pieces give 1/6 at x =
            // 1.
            return MathUtils.pow(2.0 - x, 3.0) / 6.0;
        }
        return 0.0;
    }
}
