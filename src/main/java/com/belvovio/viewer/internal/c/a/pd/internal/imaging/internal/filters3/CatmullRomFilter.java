/*
 * Computes a symmetric piecewise-cubic weight that is 1 at 0, 0 at every other integer and
 * negative between 1 and 2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters3;

public class CatmullRomFilter extends CubicFilter {
    public CatmullRomFilter() {
        setRadius(2.0);
    }

    @Override
    public double evaluate(double x) {
        if (x < 0.0) {
            x = -x;
        }
        final double x2 = x * x;
        if (x <= 1.0) {
            return 1.5 * x2 * x - 2.5 * x2 + 1.0;
        }
        // Example: x = 1.5 gives -1.6875 + 5.625 - 6 + 2 = -0.0625.
        if (x <= 2.0) {
            return -0.5 * x2 * x + 2.5 * x2 - 4.0 * x + 2.0;
        }
        return 0.0;
    }
}
