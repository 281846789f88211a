/*
 * Piecewise cubic weight with support 2: about 0.889 at 0, about 0.0556 from both pieces at |x| =
 * 1, and 0 at 2, so unlike an interpolating kernel it is not 1 at 0 and 0 at 1.
 */
package com.belvovio.viewer.internal.filter;

public class CubicSmoothFilter extends ResampleFilter {
    private static final double ONE_THIRD = 0.3333333333333333;

    public CubicSmoothFilter() {
        this.setSupport(2.0);
    }

    @Override
    public double weight(double x) {
        double weight;
        if (x < 0.0) {
            x = -x;
        }

        double xx = x * x;
        if (x < 1.0) {
            weight = (7.0 * (x * xx) + -12.0 * xx + 5.333333333333333) / 6.0;
            return weight;
        } else if (x < 2.0) {
            weight = (-2.3333333333333335 * (x * xx) + 12.0 * xx + -20.0 * x + 10.666666666666666) / 6.0;
            return weight;
        } else {
            return 0.0;
        }
    }
}
