package com.belvovio.viewer.internal.c.a.cd.g.pR;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.delegates.Delegate;

public final class RootFinder {
    /**
     * Brent's method: returns x in [start, end] where function(x) equals offset, NaN when function
     * minus offset has the same sign at both ends, or the current estimate after 50 iterations.
     */
    public static double findRoot(RealFunction function, double start, double end, double offset, double tolerance) {
        if (tolerance <= 0.0) {
            var message = Strings.format("Tolerance must be positive. Recieved {0}.", new Object[]{tolerance});
            throw new ArgumentOutOfRangeException(message);
        }

        // Brent's root-finding method.
        // Given function must change sign in interval

        RealFunction f;
        // A zero offset uses the function directly and skips one subtraction per evaluation.
        if (offset == 0.0) {
            f = function;
        } else {
            f = new RealFunction() {
                @Override
                public double evaluate(double x) {
                    return function.evaluate(x) - offset;
                }
            };
        }


        final int MAXITER = 50;    // Maximum of iterations

        double a, fa;      // Abszissa, Ordinate left point
        double b, fb;      // Abszissa, Ordinate right point
        double c = 0, fc = 0;      // Abszissa, Ordinate intermediate point (between a and b)

        double m; 	    // Half of the bracketing interval
        double e = 0; 	    // Step at the second last point

        double d = 0;  	    // Step before the last point

        double p, q, r, s;  // Auxiliary variables for interpolation

        double tol;  	    // Used tolerance


        int iter = 0;        // Counter of calls


        a = start;
        b = end;
        fa = f.evaluate(a);
        fb = f.evaluate(b);

        // A zero at either end gives a product of 0, so it passes and is found on the first
        // iteration.
        if (fa * fb > 0) {  // Sign of function must change
            return Double.NaN;     // No zero point in intervall
        }
        boolean restart = true;

        do {
            // Runs at the start and whenever fb and fc share a sign, resetting c to the previous
            // point so that b and c again bracket the root.
            if (restart) {
                restart = false;
                c = a;
                fc = fa;
                d = b - a;
                e = d;
            }
            // Swaps so that b holds the smallest |f|; a keeps the old b.
            if (MathOps.abs(fc) < MathOps.abs(fb)) {// Keep b as best estimate
                a = b;
                b = c;
                c = a;
                fa = fb;
                fb = fc;
                fc = fa;
            }
            iter++;
            tol = tolerance;
            m = 0.5 * (c - b);

            // The negated test also stops when m is NaN.
            if (!(MathOps.abs(m) > tolerance)) {
                break;    // Return result, if interpolation step is less than precision
            }
            if (fb == 0) {
                break;     // Return result, if function value at zero
            }

            // Try on real interpolation step (otherwise bisect)
            if (MathOps.abs(e) < tolerance || MathOps.abs(fa) <= MathOps.abs(fb)) {
                d = m;
                e = m; // Bisection
            } else {   // Try interpolation

                s = fb / fa;            // Apply tentative method (scaled SECANT method)
                if (a == c) {           // lin. interpolation
                    p = 2 * m * s;
                    q = 1 - s;
                } else {                // Inverse quadratic interpolation
                    q = fa / fc;
                    r = fb / fc;
                    p = s * (2 * m * q * (q - r) - (b - a) * (r - 1));
                    q = (q - 1) * (r - 1) * (s - 1);
                }

                if (p > 0) {
                    q = -q;          // Make p non-negative
                } else {
                    p = -p;
                }

                s = e;
                e = d;

                // Interpolation is accepted only if the step stays inside three quarters of the
                // interval toward c and is under half the step before last; otherwise it bisects.
                if (2 * p < 3 * m * q - MathOps.abs(tol * q) && p < MathOps.abs(0.5 * s * q)) {
                    d = p / q;
                } else {
                    d = m;
                    e = m;
                }
            }

            // Keep the previous best estimate
            a = b;
            fa = fb;

            // Step at least by the tolerance
            if (MathOps.abs(d) > tol) {
                b += d;
            } else if (m > 0) {
                b += tol;
            } else {
                b -= tol;
            }

            // Checked before evaluating, so the 50th step is returned without being evaluated.
            if (iter == MAXITER) {
                break;
            }

            fb = f.evaluate(b);
            // A zero fb counts as non-positive here.
            restart = (fb > 0) && (fc > 0) || (fb <= 0) && (fc <= 0);
        } while (true);

        return b;
    }

    public static abstract class RealFunction extends Delegate {
        public abstract double evaluate(double x);
    }
}
