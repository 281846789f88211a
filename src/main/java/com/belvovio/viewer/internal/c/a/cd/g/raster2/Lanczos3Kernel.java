package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

class Lanczos3Kernel implements Function1 {
    @Override
    public double getValue() {
        return 3;
    }

    /**
     * Lanczos window of radius 3. For example, t=1.5 gives sinc(1.5)*sinc(0.5) ≈ -0.212*0.637 ≈
     * -0.135.
     */
    @Override
    public double evaluate(double t) {
        t = Math.abs(t);

        final int N = 3;
        if (t < N)
            return sinc(t) * sinc(t / N);
        else
            return 0;
    }

    private double sinc(double x) {
        // Sinc of 0 is taken as 1 to avoid dividing 0 by 0.
        return (x == 0) ? 1 : MathOps.sin(Math.PI * x) / (Math.PI * x);
    }
}
