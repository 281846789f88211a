/*
 * Samples a function of t between tMin and tMax by adaptive bisection. A TextWalker evaluates each
 * point, and a SubdivisionParams supplies the degree and tolerance and receives the emitted
 * points. Each sample is an array of degree + 1 doubles whose last slot holds t before
 * walker.evaluate is called on it. An explicit stack of pending end samples takes the place of
 * recursion. A span is split until ByteMatcher.distance falls below tolerance, then its points are
 * emitted and a popped sample starts the next span.
 */
package com.belvovio.viewer.internal.visio;

class AdaptiveSubdivider
{
    public static void subdivide(TextWalker walker, double tMin, double tMax, SubdivisionParams params)
    {
        // Equal bounds are allowed; only a reversed range is rejected.
        if (tMin > tMax)
            throw new IllegalArgumentException("t_min <= t_max required.");

        int degree = params.getDegree();

        double tStart = tMin;
        double tStop = tMax;

        int n = 0;
        // Pending end samples, the topmost being the current span's end; room for 10 at first,
        // widened by grow.
        double[][] fwdDiffStack = new double[10][];

        double[] f0 = new double[degree + 1];
        f0[degree] = tStart;
        walker.evaluate(f0);

        double[] stopV = new double[degree + 1];
        stopV[degree] = tStop;
        walker.evaluate(stopV);

        fwdDiffStack[n++] = stopV;

        double[][] fwdDiff = new double[walker.getSize()][];
        // dsq is compared with the squared tolerance, e.g. a tolerance of 0.5 gives 0.25.
        double tolsq = params.getTolerance() * params.getTolerance();
        double[] delta = new double[degree + 1];

        boolean done = false;
        while (true)
        {
            double tMid = (tStart + tStop) / 2.0;
            double[] next = new double[degree + 1];
            next[degree] = tMid;
            walker.evaluate(next);

            double dsq = ByteMatcher.distance(f0, fwdDiffStack[n - 1], next, delta, degree);
            if (Double.isNaN(dsq) || Double.isInfinite(dsq))
                throw new IllegalArgumentException("NaN or infinity resulted from calling the eval method ");

            if (dsq < tolsq)
            {
                int i = 0;
                double tR = 0.0;
                // Keeps halving toward tStart, at most walker.getSize() times, while each probe
                // stays within tolerance; e.g. tStart 0 and tMid 0.5 probe 0.25, then 0.125.
                for (; i < fwdDiff.length; i++)
                {
                    tR = (tStart + tMid) / 2.0;
                    fwdDiff[i] = new double[degree + 1];
                    fwdDiff[i][degree] = tR;
                    walker.evaluate(fwdDiff[i]);

                    dsq = ByteMatcher.distance(f0, next, fwdDiff[i], delta, degree);
                    if (dsq >= tolsq)
                        break;

                    tMid = tR;
                }

                if (i == fwdDiff.length)
                {
                    done = true;
                }
                else
                {
                    // A probe failed, so the accepted midpoint and every probe up to and including
                    // the failing one are pushed, and the span ends at the failing probe.
                    fwdDiffStack = grow(fwdDiffStack, n);
                    fwdDiffStack[n++] = next;
                    for (int ind = 0; ind <= i; ind++)
                    {
                        fwdDiffStack = grow(fwdDiffStack, n);
                        fwdDiffStack[n++] = fwdDiff[ind];
                    }

                    tStop = tR;
                }
            }
            if (done)
            {

                params.emit(f0);
                params.emit(next);

                // Pops the top sample as the next start; once the stack is empty the last sample
                // is emitted after the loop.
                n--;
                f0 = fwdDiffStack[n];

                if (n == 0)
                    break;

                {
                    double[] f1 = fwdDiffStack[n - 1];
                    tStart = tStop;
                    tStop = f1[degree];
                }
            }
            else
            {
                // Pushes the midpoint as a pending end and halves the span, unless the span end
                // does not lie past the midpoint.
                if (tStop > tMid)
                {
                    fwdDiffStack = grow(fwdDiffStack, n);
                    fwdDiffStack[n++] = next;
                    tStop = tMid;
                }
            }

            done = false;
        }

        params.emit(f0);
    }

    private static double[][] grow(double[][] array, int n)
    {
        // Grows only when full, copying the first n references; e.g. n of 10 gives a new length of
        // 20.
        if (n == array.length)
        {
            double[][] ar = new double[2 * n][];
            for (int i = 0; i < n; i++)
            {
                ar[i] = array[i];
            }
            return ar;
        }
        return array;
    }
}
