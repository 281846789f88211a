/*
 * Windowed sinc weight with support 3, sinc(x) times sinc(x/3) for |x| < 3, which is 0 at every
 * nonzero integer; for example weight(0.5) is about 0.637 times 0.955, roughly 0.608.
 */
package com.belvovio.viewer.internal.filter;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

public class LanczosFilter extends ResampleFilter {
    public LanczosFilter() {
        this.setSupport(3.0);
    }

    @Override
    public double weight(double x) {
        if (x < 0.0) {
            x = -x;
        }

        if (x < 3.0) {
            return sinc(x) * sinc(x / 3.0);
        } else {
            return 0.0;
        }
    }

    private static double sinc(double x) {
        // Near zero the quotient would be 0/0 or badly rounded, so the limit value 1 is returned.
        if (MathUtils.abs(x) > 1.0E-8) {
            double pix = 3.141592653589793 * x;
            return MathUtils.sin(pix) / pix;
        } else {
            return 1.0;
        }
    }
}
