/*
 * Piecewise cubic weight with support 2 that is symmetric in x, about 0.667 at 0, about 0.167 from
 * both pieces at |x| = 1, and 0 from |x| = 2 on.
 */
package com.belvovio.viewer.internal.filter;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

public class BSplineFilter extends ResampleFilter {
    public BSplineFilter() {
        this.setSupport(2.0);
    }

    @Override
    public double weight(double x) {
        double weight;
        if (x < 0.0) {
            x = -x;
        }

        double xx;
        if (x < 1.0) {
            xx = x * x;
            weight = 0.5 * xx * x - xx + 0.6666666865348816;
            return weight;
        } else if (x < 2.0) {
            weight = MathUtils.pow(2.0 - x, 3.0) / 6.0;
            return weight;
        } else {
            return 0.0;
        }
    }
}
