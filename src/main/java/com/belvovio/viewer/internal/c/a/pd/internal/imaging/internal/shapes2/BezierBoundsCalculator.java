/*
 * Computes the axis-aligned bounding rectangle of a cubic Bezier curve from the curve itself, not
 * from its control polygon. Each coordinate's extremes lie at the two end points or where that
 * coordinate's derivative, a quadratic in t, is zero. computeCoefficients builds that derivative
 * for x and y, and solveRoots keeps each root within [0, 1] in the roots array.
 * collectCandidatePoints evaluates the curve at those parameters alongside the end points, and
 * computeBounds takes the minimum and maximum. roots and rootCount are instance state, reset at
 * the start of every four-point calculateBounds call, so one instance serves one calculation at a
 * time.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

class BezierBoundsCalculator {

    /**
     * Number of valid entries in roots; x and y each add at most two, so four slots suffice.
     */
    private int rootCount;
    private double[] roots = new double[4];

    public RectangleF2 calculateBounds(BezierSegment2 segment) {
        // A null segment yields the empty rectangle instead of throwing.
        if (segment == null) {
            return RectangleF2.empty;
        }

        BezierSegment points = segment.getPoints();
        return calculateBounds(points.getStartPoint(), points.getControl1(), points.getControl2(), points.getEndPoint());
    }

    public RectangleF2 calculateBounds(FloatPoint startPoint, FloatPoint startControl, FloatPoint endControl, FloatPoint endPoint) {
        // A curve collapsed to one point gets a zero-size rectangle at that point, and root
        // solving is skipped.
        if (FloatPoint.areEqual(startPoint, startControl)
                && FloatPoint.areEqual(startPoint, endControl)
                && FloatPoint.areEqual(startPoint, endPoint)) {
            return new RectangleF2(startPoint, FloatSize.empty);
        }

        // Must be cleared before solving, or roots left from the previous curve would be evaluated
        // again and could overflow the four-slot array.
        rootCount = 0;
        computeCoefficients(startPoint, startControl, endControl, endPoint);

        ItemList<FloatPoint> points = collectCandidatePoints(startPoint, startControl, endControl, endPoint);
        return computeBounds(points);
    }

    /**
     * Power-basis form of the cubic for one coordinate: t = 0 gives start and t = 1 gives end.
     */
    private static double evaluateBezier(double start, double startControl, double endControl, double end, double t) {
        return (end - 3 * endControl + 3 * startControl - start) * MathUtils.pow(t, 3)
                + (3 * endControl - 6 * startControl + 3 * start) * MathUtils.pow(t, 2)
                + (3 * startControl - 3 * start) * t + start;
    }

    // The next three give the coefficients of the curve's derivative, a quadratic in t
    private static double getCubicCoefficient(double start, double startControl, double endControl, double end) {
        return 3 * end - 9 * endControl + 9 * startControl - 3 * start;
    }

    private static double getQuadraticCoefficient(double start, double startControl, double endControl) {
        return 6 * endControl - 12 * startControl + 6 * start;
    }

    private static double getLinearCoefficient(double start, double startControl) {
        return 3 * startControl - 3 * start;
    }

    /**
     * b squared minus 4ac; a negative value means the derivative never reaches zero, so that
     * coordinate is monotonic along the curve.
     */
    private static double getDiscriminant(double a, double b, double c) {
        return MathUtils.pow(b, 2) - 4 * a * c;
    }

    /**
     * Quadratic formula: addition picks the +sqrt root, otherwise the -sqrt root is taken; a must
     * be non-zero.
     */
    private static double solveQuadratic(double a, double b, double c, boolean addition) {
        double multiplier = addition ? 1 : -1;
        return (-b + MathUtils.sqrt(getDiscriminant(a, b, c)) * multiplier) / (2 * a);
    }

    /**
     * Example for x coordinates 0, 10, 10, 0: a = 0, b = -60 and c = 30, so solveRoots takes the
     * linear branch and stores t = 0.5, where evaluateBezier gives x = 7.5 even though both end
     * points have x = 0.
     */
    private void computeCoefficients(FloatPoint startPoint, FloatPoint startControl, FloatPoint endControl, FloatPoint endPoint) {
        double ax = getCubicCoefficient(startPoint.getX(), startControl.getX(), endControl.getX(), endPoint.getX());
        double bx = getQuadraticCoefficient(startPoint.getX(), startControl.getX(), endControl.getX());
        double cx = getLinearCoefficient(startPoint.getX(), startControl.getX());

        double ay = getCubicCoefficient(startPoint.getY(), startControl.getY(), endControl.getY(), endPoint.getY());
        double by = getQuadraticCoefficient(startPoint.getY(), startControl.getY(), endControl.getY());
        double cy = getLinearCoefficient(startPoint.getY(), startControl.getY());

        // x roots go into the shared array before y roots, and the order does not affect the
        // result because every root is simply evaluated.
        solveRoots(ax, bx, cx);
        solveRoots(ay, by, cy);
    }

    private ItemList<FloatPoint> collectCandidatePoints(FloatPoint startPoint, FloatPoint startControl, FloatPoint endControl, FloatPoint endPoint) {
        ItemList<FloatPoint> points = new ItemList<FloatPoint>();
        // The end points are always candidates, since an extreme at t = 0 or t = 1 need not have a
        // zero derivative.
        points.addItem(startPoint.copy());
        points.addItem(endPoint.copy());

        for (int index = 0; index < rootCount; index++) {
            double t = roots[index];
            double x = evaluateBezier(startPoint.getX(), startControl.getX(), endControl.getX(), endPoint.getX(), t);
            double y = evaluateBezier(startPoint.getY(), startControl.getY(), endControl.getY(), endPoint.getY(), t);
            // Both coordinates are computed at each root, and because the point lies on the curve
            // it cannot push the box past the curve's real extent; values are narrowed to float
            // here.
            points.addItem(new FloatPoint((float) x, (float) y));
        }
        return points;
    }

    private static RectangleF2 computeBounds(ItemList<FloatPoint> points) {
        // The sentinels start at the extreme float values so the first point sets all four; the
        // list always holds at least the two end points, so no sentinel reaches the result.
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;

        Iterator<FloatPoint> iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                FloatPoint point = iterator.next();
                minX = MathUtils.min(point.getX(), minX);
                minY = MathUtils.min(point.getY(), minY);
                maxX = MathUtils.max(point.getX(), maxX);
                maxY = MathUtils.max(point.getY(), maxY);
            }
        } finally {
            // The iterator is released in finally if it implements Disposable, even when reading a
            // point throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Width and height are maximum minus minimum, which cannot be negative here.
        return new RectangleF2(minX, minY, maxX - minX, maxY - minY);
    }

    private void solveRoots(double a, double b, double c) {
        double d = getDiscriminant(a, b, c);
        // This is reachable only when a is non-zero, because with a = 0 the discriminant is b
        // squared; no real root means this axis has no turning point.
        if (d < 0) {
            return;
        }
        // With a linear derivative there is one root, -c / b, or none when b is also zero and the
        // coordinate changes at a constant rate.
        if (a == 0) {
            if (b != 0) {
                addRoot(-c / b);
            }
        } else {
            // A double root is added only once.
            if (d == 0) {
                addRoot(solveQuadratic(a, b, c, true));
            } else {
                addRoot(solveQuadratic(a, b, c, true));
                addRoot(solveQuadratic(a, b, c, false));
            }
        }
    }

    private void addRoot(double value) {
        // Parameters outside [0, 1] lie on the curve's extension beyond its end points and are
        // dropped.
        if (value < 0 || 1 < value) {
            return;
        }

        roots[rootCount] = value;
        rootCount++;
    }
}
