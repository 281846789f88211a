package com.belvovio.viewer.internal.drawing3.internal.resampling;

/**
 * 				0 &lt;= x &lt;= 1               1 &lt; x &lt;= 2                              2 &lt; x &lt;= 3
 * 				4/3|x^3| - 7/3|x^2| + 1   -7/12|x^3| + 3|x^2| - 59/12|x| + 5/2   1/12|x^3| - 2/3|x^2| + 7/4|x| - 3/2
 */
public class CubicKernelC extends ResamplingKernel {
    public CubicKernelC() {
        setSupport(3);
    }

    /**
     * Six-tap interpolating cubic: weight(0) = 1, and the weights at 1, 2 and 3 are 0.
     * Neighbouring pieces agree at those points.
     */
    @Override
    public double weight(double x) {
        if (x < 0) {
            x = -x;
        }
        double xSqr = x * x;
        if (x <= 1) {
            return (4f / 3f) * xSqr * x - (7f / 3f) * xSqr + 1;
        } else if (x <= 2) {
            return -(7f / 12f) * xSqr * x + 3 * xSqr - (59f / 12f) * x + 2.5f;
        } else if (x <= 3) {
            return (1f / 12f) * xSqr * x - (2f / 3f) * xSqr + 1.75f * x - 1.5f;
        }
        return 0;
    }
}
