/*
 * Computes the axis-aligned bounding rectangle of a cubic Bezier curve. cubicBounds clears the
 * shared root buffer. collectExtremaRoots then solves the quadratic derivative of the x and y
 * polynomials, keeping each parameter t in [0, 1] through addRoots and addRoot. sampleCurvePoints
 * evaluates the curve at both endpoints and at those parameters, and boundsOfPoints takes the
 * minimum and maximum over them. roots and rootCount are instance state that one cubicBounds call
 * fills and then reads.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.components.base.shared.runtime.system.Bounds;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class BezierFlattener {
    /**
     * Each axis derivative is a quadratic with at most two real roots, so two axes need at most
     * four slots; only the first rootCount entries belong to the current curve.
     */
    private double[] roots = new double[4];
    private int rootCount;

    /**
     * A null polygon gives RectangleF2.EMPTY; otherwise the curve comes from the polygon's
     * geometry.
     */
    public final RectangleF2 computeBounds(Polygon2 polygon) {
        if (polygon == null) {
            return RectangleF2.EMPTY;
        }

        BezierCurve curve = polygon.getGeometry().getCurve();
        return cubicBounds(curve.getStart().copy(), curve.getControlPoint1().copy(), curve.getControlPoint2().copy(), curve.getEnd().copy());
    }

    public final RectangleF2 cubicBounds(FloatPoint start, FloatPoint controlPoint1, FloatPoint controlPoint2, FloatPoint end) {
        // When all four points coincide the curve is one point, so a rectangle there with an empty
        // size is returned without root finding.
        if (FloatPoint.areEqual(start, controlPoint1) && FloatPoint.areEqual(start, controlPoint2) && FloatPoint.areEqual(start, end)) {
            return new RectangleF2(start.copy(), SizeF2.empty.duplicate());
        }

        // Cleared first so roots from an earlier call are not sampled again; collecting must
        // precede sampling because sampleCurvePoints reads rootCount.
        rootCount = 0;
        collectExtremaRoots(start.copy(), controlPoint1.copy(), controlPoint2.copy(), end.copy());
        ItemList<FloatPoint> points = sampleCurvePoints(start.copy(), controlPoint1.copy(), controlPoint2.copy(), end.copy());
        return boundsOfPoints(points);
    }

    /**
     * One coordinate of the cubic in power form; at t = 0 it yields the start value and at t = 1
     * the sum collapses to the end value.
     */
    private static double cubicAt(double dblStart, double dblControlPoint1, double dblControlPoint2, double dblEnd, double dblT) {
        return ((dblEnd - (3 * dblControlPoint2) + (3 * dblControlPoint1) - dblStart) * Bounds.pow(dblT, 3)) + (((3 * dblControlPoint2) - (6 * dblControlPoint1) + (3 * dblStart)) * Bounds.pow(dblT, 2)) + ((3 * dblControlPoint1) - (3 * dblStart)) * dblT + dblStart;
    }

    /**
     * This and the next two helpers give a, b and c of the derivative a t^2 + b t + c of cubicAt,
     * whose roots are where the coordinate turns.
     */
    private static double cubicCoeffA(double dblStart, double dblControlPoint1, double dblControlPoint2, double dblEnd) {
        return (3 * dblEnd) - (9 * dblControlPoint2) + (9 * dblControlPoint1) - (3 * dblStart);
    }

    private static double quadCoeffB(double dblStart, double dblControlPoint1, double dblControlPoint2) {
        return (6 * dblControlPoint2) - (12 * dblControlPoint1) + (6 * dblStart);
    }

    private static double linearCoeff(double dblStart, double dblControlPoint1) {
        return (3 * dblControlPoint1) - (3 * dblStart);
    }

    private static double discriminant(double dblA, double dblB, double dblC) {
        return Bounds.pow(dblB, 2) - (4 * dblA * dblC);
    }

    /**
     * Quadratic formula with bPlus choosing the sign; addRoots only calls it with a nonzero a and
     * a discriminant of at least zero.
     */
    private static double quadRoot(double dblA, double dblB, double dblC, boolean bPlus) {
        return (((-1.0 * dblB) + (Bounds.sqrt(discriminant(dblA, dblB, dblC)) * (bPlus ? 1.0 : -1.0))) / (2 * dblA));
    }

    private void collectExtremaRoots(FloatPoint start, FloatPoint controlPoint1, FloatPoint controlPoint2, FloatPoint end) {
        double dblCoeffA_x = cubicCoeffA(start.getX(), controlPoint1.getX(), controlPoint2.getX(), end.getX());
        double dblCoeffB_x = quadCoeffB(start.getX(), controlPoint1.getX(), controlPoint2.getX());
        double dblCoeffC_x = linearCoeff(start.getX(), controlPoint1.getX());
        double dblCoeffA_y = cubicCoeffA(start.getY(), controlPoint1.getY(), controlPoint2.getY(), end.getY());
        double dblCoeffB_y = quadCoeffB(start.getY(), controlPoint1.getY(), controlPoint2.getY());
        double dblCoeffC_y = linearCoeff(start.getY(), controlPoint1.getY());

        addRoots(dblCoeffA_x, dblCoeffB_x, dblCoeffC_x);
        addRoots(dblCoeffA_y, dblCoeffB_y, dblCoeffC_y);
    }

    /**
     * Endpoints are always added because an axis may peak at t = 0 or t = 1, so the list never has
     * fewer than two points.
     */
    private ItemList<FloatPoint> sampleCurvePoints(FloatPoint start, FloatPoint controlPoint1, FloatPoint controlPoint2, FloatPoint end) {
        ItemList<FloatPoint> points = new ItemList<FloatPoint>();
        points.addItem(start.copy());
        points.addItem(end.copy());

        for (int i = 0; i < rootCount; i++) {
            double dblT = roots[i];
            double dbl_x = cubicAt(start.getX(), controlPoint1.getX(), controlPoint2.getX(), end.getX(), dblT);
            double dbl_y = cubicAt(start.getY(), controlPoint1.getY(), controlPoint2.getY(), end.getY(), dblT);
            points.addItem(new FloatPoint((float) dbl_x, (float) dbl_y).copy());
        }

        return points;
    }

    private static RectangleF2 boundsOfPoints(ItemList<FloatPoint> points) {
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;

        Iterator iterator = points.getIterator();
        try {
            while (iterator.hasNext()) {
                FloatPoint point = (FloatPoint) iterator.next();
                minX = Bounds.minFloat(point.getX(), minX);
                minY = Bounds.minFloat(point.getY(), minY);
                maxX = Bounds.maxFloat(point.getX(), maxX);
                maxY = Bounds.maxFloat(point.getY(), maxY);
            }
        } finally {
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Example: start (0,0), controls (0,1) and (1,1), end (1,0): x yields roots t = 0 and t =
        // 1, y yields the linear root t = 0.5 with y = 0.75, so the result is x 0, y 0, width 1,
        // height 0.75.
        return new RectangleF2(minX, minY, maxX - minX, maxY - minY);
    }

    private void addRoots(double dblA, double dblB, double dblC) {
        // No real solutions
        final double dblDis = discriminant(dblA, dblB, dblC);
        // A negative discriminant means this axis never turns, so nothing is added.
        if (dblDis < 0) {
            return;
        }

        // Linear case, e.g. E+F=0
        if (dblA == 0) {
            // With a zero t^2 coefficient the root is -c/b; if b is also zero the derivative is
            // constant and no root is added.
            if (dblB != 0) {
                addRoot(-dblC / dblB);
            }

            return;
        }

        // One real solution
        if (dblDis == 0) {
            addRoot(quadRoot(dblA, dblB, dblC, true));
        }
        // Two real roots
        else {
            addRoot(quadRoot(dblA, dblB, dblC, true));
            addRoot(quadRoot(dblA, dblB, dblC, false));
        }
    }

    private void addRoot(double dblT) {
        // Parameters outside [0, 1] are not on the curve segment and are dropped; 0 and 1
        // themselves are kept.
        if (dblT < 0 || 1.0 < dblT) {
            return;
        }

        roots[rootCount] = dblT;
        rootCount++;
    }
}
