/*
 * Piecewise cubic weight with support 2 that is 1 at x = 0 and 0 at |x| = 1 and 2, with a negative
 * lobe between: weight(0.5) = 0.5625 and weight(1.5) = -0.0625.
 */
package com.belvovio.viewer.internal.filter;

public class CatmullRomFilter extends ResampleFilter {
    public CatmullRomFilter() {
        this.setSupport(2.0);
    }

    @Override
    public double weight(double x) {
        double weight;
        if (x < 0.0) {
            x = -x;
        }

        double xx = x * x;
        if (x <= 1.0) {
            weight = 1.5 * xx * x - 2.5 * xx + 1.0;
            return weight;
        } else if (x <= 2.0) {
            weight = -0.5 * xx * x + 2.5 * xx - 4.0 * x + 2.0;
            return weight;
        } else {
            return 0.0;
        }
    }
}
