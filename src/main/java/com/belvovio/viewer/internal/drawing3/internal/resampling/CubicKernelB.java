/*
 * Returns a smooth, non-negative piecewise cubic weight over a radius of 2, mirrored so that
 * negative distances give the same weight as positive ones.
 */
package com.belvovio.viewer.internal.drawing3.internal.resampling;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 *               0 &lt;= x &lt; 1               1 &lt;= x &lt; 2
 *               |x|^3/2 - |x|^2 + 2/3    (2 - |x|) ^ 3 / 6
 */
public class CubicKernelB extends ResamplingKernel {
    public CubicKernelB() {
        setSupport(2);
    }

    @Override
    public double weight(double x) {
        if (x < 0) {
            x = -x;
        }
        // weight(0) is 2/3, and at x=1 the second piece gives (2-1)^3/6=1/6, which matches the
        // limit of the first piece, so the curve has no jump.
        if (x < 1) {
            double xSqr = x * x;
            return (0.5 * xSqr * x) - xSqr + (2f / 3f);
        } else if (x < 2) {
            return MathHelper.Pow(2 - x, 3) / 6;
        }
        return 0;
    }
}
