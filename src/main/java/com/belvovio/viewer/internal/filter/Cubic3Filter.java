/*
 * Piecewise cubic weight with support 3 that is 1 at x = 0 and, within float rounding of its
 * constants, 0 at |x| = 1, 2 and 3, where neighbouring pieces meet; an |x| exactly on a boundary
 * uses the lower piece.
 */
package com.belvovio.viewer.internal.filter;

public class Cubic3Filter extends ResampleFilter {
    public Cubic3Filter() {
        this.setSupport(3.0);
    }

    @Override
    public double weight(double x) {
        double weight;
        if (x < 0.0) {
            x = -x;
        }

        double xx = x * x;
        if (x <= 1.0) {
            weight = 1.3333333730697632 * xx * x - 2.3333332538604736 * xx + 1.0;
            return weight;
        } else if (x <= 2.0) {
            weight = -0.5833333134651184 * xx * x + 3.0 * xx - 4.916666507720947 * x + 2.5;
            return weight;
        } else if (x <= 3.0) {
            weight = 0.0833333358168602 * xx * x - 0.6666666865348816 * xx + 1.75 * x - 1.5;
            return weight;
        } else {
            return 0.0;
        }
    }
}
