/*
 * Returns the resampling weight for a sample at distance x, using a piecewise cubic that is
 * mirrored for negative x and is zero beyond a radius of 2.
 */
package com.belvovio.viewer.internal.drawing3.internal.resampling;

/**
 * 				0 &lt;= x &lt;= 1            1 &lt; x &lt;= 2
 * 				1.5|x^3| - 2.5|x^2| + 1   -0.5|x^3| + 2.5|x^2| - 4|x| + 2
 */
public class CubicKernelA extends ResamplingKernel {
    public CubicKernelA() {
        setSupport(2);
    }

    @Override
    public double weight(double x) {
        if (x < 0) {
            x = -x;
        }

        double xSqr = x * x;
        // The two pieces meet at x=1, where both give 0. For example, weight(0)=1 and
        // weight(0.5)=0.1875-0.625+1=0.5625.
        if (x <= 1) {
            return 1.5 * xSqr * x - 2.5 * xSqr + 1;
        } else if (x <= 2) {
            return -0.5 * xSqr * x + 2.5 * xSqr - 4 * x + 2;
        }
        return 0;
    }
}
