/*
 * Computes a symmetric piecewise-cubic weight over radius 2. It is positive below 1, dips slightly
 * negative between 1 and 2, and reaches zero at 2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters3;

public class MitchellFilter extends CubicFilter {
    private static final double ONE_THIRD = 0.3333333333333333;

    public MitchellFilter() {
        setRadius(2.0);
    }

    @Override
    public double evaluate(double x) {
        if (x < 0.0) {
            x = -x;
        }
        double x2 = x * x;
        // Example: x = 0 gives 5.333 / 6 ≈ 0.889. At x = 1 this piece and the next both give about
        // 0.0556, so the curve has no jump there.
        if (x < 1.0) {
            return (7.0 * (x * x2)
                    + -12.0 * x2
                    + 5.333333333333333) / 6.0;
        }
        // Example: x = 1.5 gives (-7.875 + 27 - 30 + 10.667) / 6 ≈ -0.035, and x = 2 gives 0.
        if (x < 2.0) {
            return (-2.3333333333333335 * (x * x2)
                    + 12.0 * x2
                    + -20.0 * x
                    + 10.666666666666666) / 6.0;
        }
        return 0.0;
    }
}
