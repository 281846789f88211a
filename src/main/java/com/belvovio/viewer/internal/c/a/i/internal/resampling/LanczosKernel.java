/*
 * Lanczos windowed-sinc weight with radius 3: evaluate returns sinc(x)·sinc(x/3) for |x| < 3 and 0
 * otherwise, and sinc(0) returns 1 to avoid 0/0. For example, evaluate(-1.5) folds to 1.5 and
 * returns sinc(1.5)·sinc(0.5).
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

class LanczosKernel implements ResamplingKernel {
    @Override
    public double getSupport() {
        return 3.0;
    }

    @Override
    public double evaluate(double x) {
        if (x < 0.0) {
            x = -x;
        }
        if (x < 3.0) {
            return sinc(x) * sinc(x / 3.0);
        } else {
            return 0.0;
        }
    }

    private double sinc(double x) {
        if (x == 0.0) {
            return 1.0;
        }
        x *= Math.PI;
        return MathHelper.Sin(x) / x;
    }
}
