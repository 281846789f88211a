/*
 * Weights samples by a sinc windowed by a sinc three times wider, which is 1 at distance 0, zero
 * at distances 1 and 2, and cut to zero from radius 3 on.
 */
package com.belvovio.viewer.internal.drawing3.internal.resampling;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * sinc(x) * sinc(x / 3) for |x| &lt; 3, otherwise 0.
 */
public class SincKernel extends ResamplingKernel {
    public SincKernel() {
        setSupport(3);
    }

    @Override
    public double weight(double x) {
        if (x < 0) {
            x = -x;
        }
        if (x < 3) {
            return sinc(x) * sinc(x / 3);
        }
        return 0;
    }

    private static double sinc(double x) {
        double retval = 1;
        // Near zero, sin(πx)/(πx) would divide 0 by 0, so the limit value 1 is kept instead. For
        // example, weight(1.5) ≈ -0.212*0.637 ≈ -0.135.
        if (MathHelper.Abs(x) > EPSILON) {
            retval = (double) Math.PI * x;
            retval = MathHelper.Sin(retval) / retval;
        }
        return retval;
    }
}
