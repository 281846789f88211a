package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.collections7.VersionedList;

/**
 * Computes the bounds of a cubic Bezier curve from its end points and the
 * points where its derivative is zero.
 */
class CurveBoundsCalculator {

    private int rootCount;
    /**
     * Holds at most four parameters: up to two zeros of the derivative for x and two for y.
     */
    private double[] roots;

    public CurveBoundsCalculator() {
        this.roots = new double[4];
    }

    public FloatRectangle boundsOf(BezierGeometry curve) {
        if (curve == null) {
            return FloatRectangle.Empty.copy();
        }

        BezierSegment segment = curve.getSegment().copy();
        return this.curveBounds(segment.getStart().copy(), segment.getControl1().copy(),
                segment.getControl2().copy(), segment.getEnd().copy());
    }

    public FloatRectangle curveBounds(FloatPoint start, FloatPoint p1, FloatPoint p2, FloatPoint end) {
        // If all four points coincide, the curve is a single point and the result is a zero-size
        // rectangle at it.
        if (FloatPoint.equal(start, p1) && FloatPoint.equal(start, p2) && FloatPoint.equal(start, end)) {
            return new FloatRectangle(start.copy(), FloatSize.Empty.copy());
        }

        // Resets the root count on each call so that roots from an earlier curve do not carry
        // over.
        this.rootCount = 0;
        this.computeExtrema(start.copy(), p1.copy(), p2.copy(), end.copy());
        VersionedList<FloatPoint> adaptiveBoxPoints = flattenCurve(start.copy(), p1.copy(), p2.copy(), end.copy());
        return toBoundingBox(adaptiveBoxPoints);
    }

    private static double evaluateCubic(double c0, double c1, double c2, double c3, double t) {
        // Power-basis form of the Bezier polynomial; a3, a2, a1 and a0 are the coefficients of
        // t^3, t^2, t and 1.
        double a3 = c3 - 3.0 * c2 + 3.0 * c1 - c0;
        double a2 = 3.0 * c2 - 6.0 * c1 + 3.0 * c0;
        double a1 = 3.0 * c1 - 3.0 * c0;
        double a0 = c0;
        return a3 * MathHelper.pow(t, 3.0) + a2 * MathHelper.pow(t, 2.0) + a1 * t + a0;
    }

    private static double cubicCoefficientA(double c0, double c1, double c2, double c3) {
        // The three helpers give the coefficients of the derivative written as a*t^2 + b*t + c.
        return 3.0 * c3 - 9.0 * c2 + 9.0 * c1 - 3.0 * c0;
    }

    private static double quadraticCoefficientA(double c0, double c1, double c2) {
        return 6.0 * c2 - 12.0 * c1 + 6.0 * c0;
    }

    private static double linearCoefficient(double c0, double c1) {
        return 3.0 * c1 - 3.0 * c0;
    }

    private static double discriminant(double a, double b, double c) {
        return MathHelper.pow(b, 2.0) - 4.0 * a * c;
    }

    private static double solveQuadratic(double a, double b, double c, boolean positive) {
        double factor = positive ? 1.0 : -1.0;
        // The standard quadratic formula; positive picks the + root. A zero denominator is ruled
        // out in addRoots.
        return (-b + MathHelper.sqrt(discriminant(a, b, c)) * factor) / (2.0 * a);
    }

    private void computeExtrema(FloatPoint start, FloatPoint p1, FloatPoint p2, FloatPoint end) {
        // Example y values 0, 10, 10, 0 give a = 0, b = -60 and c = 30, so the derivative is
        // linear with root t = 0.5.
        double xa = cubicCoefficientA(start.getX(), p1.getX(), p2.getX(), end.getX());
        double xb = quadraticCoefficientA(start.getX(), p1.getX(), p2.getX());
        double xc = linearCoefficient(start.getX(), p1.getX());

        double ya = cubicCoefficientA(start.getY(), p1.getY(), p2.getY(), end.getY());
        double yb = quadraticCoefficientA(start.getY(), p1.getY(), p2.getY());
        double yc = linearCoefficient(start.getY(), p1.getY());
        this.addRoots(xa, xb, xc);
        this.addRoots(ya, yb, yc);
    }

    private VersionedList<FloatPoint> flattenCurve(FloatPoint start, FloatPoint p1, FloatPoint p2, FloatPoint end) {
        VersionedList<FloatPoint> points = new VersionedList<FloatPoint>();
        // The end points are always included, so the box is never built from an empty list, even
        // when no interior extremum exists.
        points.addItem(start.copy());
        points.addItem(end.copy());
        for (int i = 0; i < this.rootCount; ++i) {
            double t = this.roots[i];
            // Each extremum parameter is evaluated on both axes; in the example above, t = 0.5
            // gives y = -30*0.25 + 30*0.5 = 7.5, so the box runs from y = 0 to y = 7.5.
            double x = evaluateCubic(start.getX(), p1.getX(), p2.getX(), end.getX(), t);
            double y = evaluateCubic(start.getY(), p1.getY(), p2.getY(), end.getY(), t);
            points.addItem(new FloatPoint((float) x, (float) y).copy());
        }
        return points;
    }

    private static FloatRectangle toBoundingBox(VersionedList<FloatPoint> adaptiveBoxPoints) {
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        // The start values are the largest and most negative floats, so the first point replaces
        // them all.
        float right = -3.40282347E+38F;
        float bottom = -3.40282347E+38F;
        for (FloatPoint point : adaptiveBoxPoints) {
            left = MathHelper.min(point.getX(), left);
            top = MathHelper.min(point.getY(), top);
            right = MathHelper.max(point.getX(), right);
            bottom = MathHelper.max(point.getY(), bottom);
        }
        return new FloatRectangle(left, top, right - left, bottom - top);
    }

    private void addRoots(double a, double b, double c) {
        double d = discriminant(a, b, c);
        // A negative discriminant means no real root on this axis. When a is 0 the discriminant is
        // b squared, so the linear branch below is never skipped here.
        if (d < 0.0) {
            return;
        }
        if (a == 0.0) {
            if (b != 0.0) {
                // A linear derivative b*t + c has its single root at -c/b; if b is also 0, the
                // derivative is constant and there is no extremum.
                addRoot(-c / b);
            }
        } else {
            if (d == 0.0) {
                // A zero discriminant gives one double root, so it is added once rather than
                // twice.
                addRoot(solveQuadratic(a, b, c, true));
            } else {
                addRoot(solveQuadratic(a, b, c, true));
                addRoot(solveQuadratic(a, b, c, false));
            }
        }
    }

    // Only parameters inside the curve's range [0, 1] are kept.
    private void addRoot(double root) {
        if (root < 0.0 || 1.0 < root) {
            return;
        }
        this.roots[this.rootCount++] = root;
    }
}
