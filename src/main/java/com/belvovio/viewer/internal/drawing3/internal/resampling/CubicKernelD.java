/*
 * Returns a piecewise cubic weight over a radius of 2, with each piece written over a common
 * divisor of 6 and ONE_THIRD used for the fractional terms.
 */
package com.belvovio.viewer.internal.drawing3.internal.resampling;

/**
 *               0 &lt;= x &lt; 1                1 &lt;= x &lt; 2
 *               7/6|x^3| - 2|x^2| + 8/9   -7/18|x^3| + 2|x^2| - 10/3|x| + 16/9
 */
public class CubicKernelD extends ResamplingKernel {
    public CubicKernelD() {
        setSupport(2);
    }

    private static final double ONE_THIRD = 1.0 / 3.0;

    @Override
    public double weight(double x) {
        if (x < 0) {
            x = -x;
        }
        double xSqr = x * x;
        // Dividing by 6 turns 16*ONE_THIRD into 8/9, so weight(0)=8/9. At x=1 both pieces give
        // (1/3)/6=1/18, so the curve is continuous there.
        if (x < 1) {
            return (7 * (x * xSqr) + -12 * xSqr + 16 * ONE_THIRD) / 6f;
        } else if (x < 2) {
            return (-7 * ONE_THIRD * (x * xSqr) + 12 * xSqr - 20 * x + 32 * ONE_THIRD) / 6f;
        }
        return 0;
    }
}
