package com.belvovio.viewer.internal.c.a.i.internal.math;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * This class allows easily solving non-linear equations <b>f(x)=0</b> on
 * certain intervals <b>[a, b]</b>. Find root methods take initial arguments -
 * interval endpoints <b>a</b> and <b>b</b> <b>(a &lt; b)</b> - and return a
 * real root of equation <b>f(x)=0</b>. Shifted root solver methods allow to
 * solve <b>f(x)=t</b> where <b>t</b> is a given real number. Also, it is
 * possible to set the solution accuracy.
 * <p>
 * Class provides Brent's method of root finding: the method combines standard
 * bisection/false position methods with interpolation methods to achieve faster
 * convergence.
 * </p>
 */
public final class BrentRootSolver {

    /**
     * Iteration limit.
     */
    private static final int MAX_ITERATIONS = 50;

    /**
     * Default tolerance.
     */
    private static final double DEFAULT_TOLERANCE = 1E-6;

    /**
     * Interface for real function.
     *
     */
    public interface RealFunction {

        /**
         * Method for function evaluation at point <b>x</b>.
         *
         * @param x Input argument.
         * @return The function value.
         */
        double evaluate(double x);
    }

    private BrentRootSolver() {
    }

    /**
     * Finds real root of equation <b>f(x)=0</b> on a segment [<b>lo, hi</b>].
     *
     * @param func The real function.
     * @param lo The interval start.
     * @param hi The interval end.
     * @return Solution with default accuracy or {@link Double#NaN} if no roots
     * on the segment.
     */
    public static double findRoot(RealFunction func, double lo, double hi) {
        return findRootShifted(func, lo, hi, 0.0);
    }

    /**
     * Finds real root of equation <b>f(x)=c</b>, where <b>c</b> is a constant
     * real number, on a segment [<b>lo, hi</b>].
     *
     * @param f The real function.
     * @param lo The interval start.
     * @param hi The interval end.
     * @param c The coefficient to shift function values by, <b>f(x)-c</b>.
     * @return Solution with default accuracy or {@link Double#NaN} if no roots
     * on the segment.
     */
    public static double findRootShifted(final RealFunction f, double lo, double hi, final double c) {
        return brentSolve(f, lo, hi, c, DEFAULT_TOLERANCE);
    }

    /**
     * Finds real root of equation <b>f(x)=c</b>, where <b>c</b> is a constant
     * real number, on a segment [<b>lo, hi</b>].
     *
     * @param origFunc The real function.
     * @param lo The interval start.
     * @param hi The interval end.
     * @param c The coefficient to shift function values by, <b>f(x)-c</b>.
     * @param tolerance The tolerance value.
     * @return Solution with specified accuracy or {@link Double#NaN} if no roots
     * on the segment.
     * @throws ArgumentOutOfRangeException if {@code tolerance} is not a
     * positive value.
     */
    public static double brentSolve(final RealFunction origFunc, double lo, double hi, final double c, final double tolerance) {
        // A zero tolerance could only stop on an exact hit or the iteration cap, so it is
        // rejected.
        if (tolerance <= 0) {
            throw new ArgumentOutOfRangeException(StringHelper.format("Tolerance must be positive. Recieved {0}.", new Object[]{Double.valueOf(tolerance)}));
        }

        final RealFunction func;

        // Shifting f by c turns f(x)=c into a root search; c=0 skips the extra wrapper call.
        if (c == 0) {
            func = origFunc;
        } else {
            func = new RealFunction() {
                @Override
                public double evaluate(double x) {
                    return origFunc.evaluate(x) - c;
                }
            };
        }

        int currentIteration = 0;
        double start = lo;
        double end = hi;
        double startValue = func.evaluate(start);
        double endValue = func.evaluate(end);
        // The endpoints must bracket a root: same-sign values return NaN, while a zero at either
        // end passes.
        if (startValue * endValue > 0) {
            return Double.NaN;
        }

        double delta = 0;
        double lastDelta = 0;
        double midValue = 0;
        double midPoint = 0;
        boolean reset = true;
        while (true) {
            // After a sign change the contrapoint midPoint is reset to the previous estimate, so
            // end and midPoint always bracket the root and both step sizes restart at the interval
            // width.
            if (reset) {
                midValue = startValue;
                midPoint = start;
                lastDelta = end - start;
                delta = lastDelta;
            }

            // Keeps end as the point with the smaller absolute value of f, the current best
            // estimate.
            if (MathHelper.Abs(midValue) < MathHelper.Abs(endValue)) {
                start = end;
                end = midPoint;
                midPoint = start;
                startValue = endValue;
                endValue = midValue;
                midValue = startValue;
            }

            // increases iteration number
            ++currentIteration;

            double delta2 = 0.5 * (midPoint - end);
            // Stops when half the bracket is within tolerance or f(end) is exactly zero.
            if (!(MathHelper.Abs(delta2) > tolerance) || endValue == 0.0) {
                return end;
            }

            // Interpolation is tried only if the step before was large enough and the absolute
            // value of f decreased; otherwise bisection is used.
            if (!(MathHelper.Abs(lastDelta) < tolerance) && !(MathHelper.Abs(startValue) <= MathHelper.Abs(endValue))) {
                double s = endValue / startValue;
                double p;
                double q;
                // With two distinct points this is the secant step; with three it is inverse
                // quadratic interpolation.
                if (start == midPoint) {
                    p = 2 * delta2 * s;
                    q = 1 - s;
                } else {
                    double startRatio = startValue / midValue;
                    double endRatio = endValue / midValue;
                    p = s * (2 * delta2 * startRatio * (startRatio - endRatio) - (end - start) * (endRatio - 1));
                    q = (startRatio - 1) * (endRatio - 1) * (s - 1);
                }

                // Normalises signs so p is non-negative and the step is p/q.
                if (p > 0) {
                    q = -q;
                } else {
                    p = -p;
                }

                double swap = lastDelta;
                lastDelta = delta;
                // The interpolated step is kept only if it lands within three quarters of the way
                // to the contrapoint and is under half the step before last; otherwise bisect.
                if (2 * p < 3 * delta2 * q - MathHelper.Abs(tolerance * q) && p < MathHelper.Abs(0.5 * swap * q)) {
                    delta = p / q;
                } else {
                    lastDelta = delta2;
                    delta = delta2;
                }
            } else {
                lastDelta = delta2;
                delta = delta2;
            }

            start = end;
            startValue = endValue;
            // Steps smaller than tolerance are raised to tolerance toward the contrapoint so the
            // estimate keeps moving.
            if (MathHelper.Abs(delta) > tolerance) {
                end += delta;
            } else if (delta2 > 0) {
                end += tolerance;
            } else {
                end -= tolerance;
            }

            // After 50 steps the latest estimate is returned even if it has not met the tolerance.
            if (currentIteration == MAX_ITERATIONS) {
                break;
            }

            endValue = func.evaluate(end);
            // A reset is needed when the new value has the same sign as f(midPoint), since the
            // root then lies between end and the previous estimate.
            reset = (endValue > 0 && midValue > 0) || (endValue <= 0 && midValue <= 0);
        }

        return end;
    }
}
