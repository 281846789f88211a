package com.belvovio.viewer.internal.core.imaging.ps.internal.curves;

import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.core.imaging.ps.system.collections.generic.Dictionary2;

/**
 * Helper class to solve Bezier curves. BezierMath works with arrays of doubles where one
 * double is a floating point number coordinate. The array always consists of four elements - the
 * coefficients of a Bezier curve coordinate at t^3, t^2, t^1 and t^0.
 * <p>
 * This algorithm can find the intersection between a line and a cubic Bezier curve, treating the
 * line as a cubic Bezier curve as well.
 */
public final class BezierMath {

    // The epsilon value for the math
    private static final double EPSILON = 0.00001d;

    /**
     * Solves a Line defined by array of two doubles.
     *
     * @param x0 x0
     * @param x1 x1
     * @return Returns up to one root solving this linear equation after t^1.  The root is limited
     * to the 0 to 1 range.
     */
    public static double[] solveLinear(double x0, double x1) {
        // The division runs before the guard. A zero or tiny x0 makes c infinite or NaN, but the
        // first test then rejects it. Example: x0 = 2, x1 = -1 gives c = 0.5, which is kept; x1 =
        // 1 gives -0.5, which is dropped.
        double c = -x1 / x0;
        if (MathUtils.abs(x0) < EPSILON || (c < 0d) || (c > 1d)) {
            // no solutions.
            return new double[0];
        }
        return new double[]{c};
    }

    /**
     * Solves a cubic equation defined by four dpubles, in the respective order: a, b, c and d
     * coefficients,cooresponding to an equation of the form ax^3 + bx^2 + cx + d = 0, and return
     * three results for x. If a is nearly 0 then the quadratic formula is solved instead. No
     * filtering is done, but complex values are not returned.
     *
     * @param coefs coefs
     * @return returns three results for x.
     */
    public static double[] solveCubic(double[] coefs) {
        double A, B, C, D;
        A = coefs[0];
        B = coefs[1];
        C = coefs[2];
        D = coefs[3];

        // Only the cubic path always returns three values. The quadratic fallback returns zero to
        // two, so callers must not assume a length of 3.
        if (MathUtils.abs(A) < EPSILON) {
            // this is a quadratic.  A lower order formula would be more appapropriate.
            return solveQuadratic(B, C, D);
        }

        // Dividing by A makes the cubic monic, which the Q and R formulas below assume.
        B /= A;
        C /= A;
        D /= A;

        double Q, R, Q3, R2;

        Q = (3 * C - (B * B)) / 9;
        R = (9 * B * C - 27 * D - 2 * (B * B * B)) / 54;

        Q3 = Q * Q * Q;
        R2 = R * R;
        double up, um;
        double f1 = -B / 3;

        double[] solution = new double[] {0, 0, 0};

        // A non-negative Q^3 + R^2 means one real root, plus a repeated one when the imaginary
        // part of the other two vanishes.
        if (Q3 + R2 >= 0) {
            up = R + MathUtils.sqrt(Q3 + R2);
            // This takes the real cube root and restores the sign, so a negative value never goes
            // through the fractional power.
            up = MathUtils.sign(up) *
                    MathUtils.pow(MathUtils.abs(up), 0.3333333333333333);

            um = R - MathUtils.sqrt(Q3 + R2);
            um = MathUtils.sign(um) * MathUtils.pow(MathUtils.abs(um), 0.3333333333333333);

            solution[0] = f1 + (up + um);

            // The second and third roots are real only when their imaginary part vanishes;
            // otherwise they are marked with -1.
            solution[1] = (f1 - ((up + um) / 2));
            solution[2] = (f1 - ((up + um) / 2));
            if (MathUtils.abs(MathUtils.abs(MathUtils.sqrt(3.0) * (up -
                    um) / 2)) > EPSILON) {
                // -1 lies outside 0..1, so intersectCurveLine discards these complex roots along
                // with any other out-of-range t.
                solution[1] = -1;
                solution[2] = -1;
            }
        } else {
            // Here Q^3 < -R^2 <= 0, so Q is negative and both square roots are real. Example: t^3
            // - 6t^2 + 11t - 6 gives Q = -1/3, R = 0 and theta = pi/2, and the three lines yield
            // 3, 1 and 2.
            double theta = MathUtils.acos(R / MathUtils.sqrt(-MathUtils.pow(Q, 3)));
            double nQ = MathUtils.sqrt(-Q);
            solution[0] = 2.0 * nQ * MathUtils.cos(theta / 3.0) -
                    (B / 3.0);
            solution[1] = 2.0 * nQ * MathUtils.cos((theta +
                    2.0 * Math.PI) / 3.0) - (B / 3.0);
            solution[2] = 2.0 * nQ * MathUtils.cos((theta +
                    4.0 * Math.PI) / 3.0) - (B / 3.0);
        }
        return solution;
    }

    /**
     * Solves a quadratic formula defined by three dpubles, in the respective order: a, b and c
     * coefficients,cooresponding to an equation of the form ax^2 + bx + c = 0, and return two
     * results for x. If a == 0 then a lower order formula is needed, and this method does not
     * attemp to solve for complex answers. No filtering is done.
     *
     * @param a a
     * @param b b
     * @param c c
     * @return returns two results for x.
     */
    public static double[] solveQuadratic(double a, double b, double c) {
        // is it actually a linear equation?
        if (MathUtils.abs(a) < EPSILON) {
            // Unlike the quadratic and cubic results, this root is already limited to 0..1.
            return solveLinear(b, c); // solveLinear should filter and double check limits here, so we can just return its values.
        }

        double x1, x2;

        double b2 = b * b;
        double q = b2 - (4.0 * a * c);
        // A near-zero discriminant is treated as a double root and returned once.
        if (MathUtils.abs(q) < EPSILON) {
            // there is only one solution.
            x1 = -b / (2.0 * a);
            return new double[] {x1};
        }

        // With a > 0, x1 is the smaller root. Example: t^2 - 3t + 2 gives q = 1 and roots 1 and 2.
        if (q > 0) {
            double bsq = MathUtils.sqrt(q);
            x1 = (-b - bsq) / (2.0 * a);
            x2 = (-b + bsq) / (2.0 * a);
            return new double[] {x1, x2};
        }
        // A negative discriminant means no real roots, so the result is empty.
        return new double[0];
    }

    /**
     * Finds the intersection between a line and a curve defined by four points of double precision x
     * and y coordinates, and returns intersection in the form of a dictionary of doubles, and
     * PointFs. The doubles are the parameterization where the point is found.
     *
     * @param xVals xVals
     * @param yVals yVals
     * @param x0    x0
     * @param y0    y0
     * @param x1    x1
     * @param y1    y1
     * @return returns intersection in the form of a dictionary of doubles, and PointFs
     */
    public static Dictionary2<Double, PointF2> intersectCurveLine(
            double[] xVals, double[] yVals,
            double x0, double y0, double x1, double y1) {
        // This produces a polynomial from the line.
        double A = y0 - y1;
        // A, B and C describe the line as A*x + B*y + C = 0. Substituting (x0, y0) or (x1, y1)
        // gives zero.
        double B = x1 - x0;
        double C = (x0 * (y1 - y0)) - (y0 * (x1 - x0));

        // Since the line is a "curve", we can combine the values fairly easily.
        // This will find where the point is for the parameterization between the
        // line and the cubic Bezier, which is the polynomial == 0.
        // This is not for "if" the point is on the curve, but just the parameterization.
        // At this point, the curve and Line can be thought of as the same:
        // Xval(t) = X(t) and Yval(t) = y(t)
        double[] polynomial = new double[4];
        // xVals and yVals must be in bezierPolynomial order, t^3 first. C belongs only to the
        // constant term.
        polynomial[0] = (A * xVals[0]) + (B * yVals[0]);
        polynomial[1] = (A * xVals[1]) + (B * yVals[1]);
        polynomial[2] = (A * xVals[2]) + (B * yVals[2]);
        polynomial[3] = (A * xVals[3]) + (B * yVals[3]) + C;

        double[] values = solveCubic(polynomial);

        //Dictionary keys are t values - parameterization and return copmuted
        // points from the original parameters passed in.
        Dictionary2<Double, PointF2> parameterizations =
                new Dictionary2<Double, PointF2>();
        for (int i = 0; i < values.length; i++) {
            double t = values[i];

            // check for "almost zero" and "almost One" values and fix them.
            t = MathUtils.round(t, 14);

            // Rounding to 14 places above lets values such as 1.0000000000000002 pass as 1. This
            // test also drops the -1 markers from solveCubic.
            if (t < 0d || t > 1d || DoubleFormatter.isNaN(t)) {
                continue; // t is outside the curve, or there is no value.
            }

            // Computes the x and y values of this t value.
            double tt = t * t;
            double ttt = tt * t;
            double x = (xVals[0] * ttt) + (xVals[1] * tt) + (xVals[2] *
                    t) + xVals[3];
            double y = (yVals[0] * ttt) + (yVals[1] * tt) + (yVals[2] *
                    t) + yVals[3];

            // compute the paramiterization of the line to make sure the x and y
            // values we just produced are on the line - This t value completes
            // the logic of finding if a point is on the line.
            double u;
            // u is measured along x unless the line is nearly vertical, with an x span of 0.1 or
            // less; there y is used so the division is not by a tiny span.
            if (MathUtils.abs(x1 - x0) > 0.1) {
                u = (x - x0) / (x1 - x0);
            } else {
                u = (y - y0) / (y1 - y0);
            }

            if ((u < 0d) || (u > 1d)) {
                // intersection line parameterization is outside the 0 to 1 range.
                continue;
            }

            PointF2 p = new PointF2((float) x, (float) y);
            // t is the key, so equal roots from a repeated solution land on one entry. The point
            // is narrowed to float precision.
            parameterizations.set_Item(t, p);
        }

        // if we get here, we have a dictionary of where a curve and line are intersecting.
        return parameterizations;
    }

    /**
     * Calculates the arguments of a cubic Bezier curve parametrized by t in the form
     * f(t) = C3*t^3 + C2*t^2 + C1*t + C0
     * Below are C3..C0. Each coefficient as the x, and the y vallues constituend of
     * respective components.
     *
     * @param p0 p0
     * @param p1 p1
     * @param p2 p2
     * @param p3 p3
     * @return Calculates the arguments of a cubic Bezier curve parametrized by t
     */
    public static double[] bezierPolynomial(double p0, double p1, double p2,
                                            double p3) {
        double[] bCoord = new double[4];
        // These lines expand (1-t)^3 p0 + 3(1-t)^2 t p1 + 3(1-t) t^2 p2 + t^3 p3. Example: p0..p3
        // = 0, 0, 1, 1 gives [-2, 3, 0, 0], and t = 0.5 evaluates to 0.5.
        bCoord[0] = (-p0 + (3 * p1) + (-3 * p2) + p3);
        bCoord[1] = (3 * p0 - 6 * p1 + 3 * p2);
        bCoord[2] = (-3 * p0 + 3 * p1);
        bCoord[3] = p0;

        return bCoord;
    }
}
