/*
 * Computes a symmetric three-piece cubic weight with radius 3. Up to its float-rounded
 * coefficients, it is 1 at 0 and 0 at 1, 2 and 3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters3;

public class WideCubicFilter extends CubicFilter {
    public WideCubicFilter() {
        setRadius(3.0);
    }

    @Override
    public double evaluate(double x) {
        if (x < 0.0) {
            x = -x;
        }
        double x2 = x * x;
        if (x <= 1.0) {
            return 1.3333333730697632 * x2 * x - 2.3333332538604736 * x2 + 1.0;
        }
        if (x <= 2.0) {
            // Example: x = 1.5 gives about -0.094 here, while x = 2.5 in the last piece gives
            // about 0.010.
            return -0.5833333134651184 * x2 * x + 3.0 * x2 - 4.916666507720947 * x + 2.5;
        }
        if (x <= 3.0) {
            return 0.0833333358168602 * x2 * x - 0.6666666865348816 * x2 + 1.75 * x - 1.5;
        }
        return 0.0;
    }
}
