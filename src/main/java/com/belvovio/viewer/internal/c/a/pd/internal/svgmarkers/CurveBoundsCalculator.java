/*
 * Accumulates an axis-aligned bounding box for a path as SvgPathSegHandler delivers moveTo,
 * lineTo, curveTo and closePath calls. Moves and lines widen the box by their endpoint. Each cubic
 * curve is bounded by solving its derivative for extrema on each axis, evaluating the curve at
 * those parameters, and taking the box of those points plus the curve's two ends. lastPoint
 * carries the current position between calls, so a moveTo or lineTo must come before any curveTo.
 * getBounds converts the collected extremes from points to pixels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarkers;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconversion.SvgPathSegHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;

import java.util.Iterator;

public class CurveBoundsCalculator extends SvgPathSegHandler {

    /**
     * Running extremes, null until the first point arrives; getBounds returns Rectangle2.Empty
     * while any of the four is still null.
     */
    private Float minX = null;
    private Float minY = null;
    private Float maxX = null;
    private Float maxY = null;

    /**
     * lastPoint is the current position, used as the start of the next curve; startPoint is the
     * start of the current subpath, which closePath restores.
     */
    private PointF2 lastPoint = null;
    private PointF2 startPoint = null;

    /**
     * Power-basis form of the cubic Bezier, a·t³ + b·t² + c·t + p0; for p0=0, p1=0, p2=1, p3=1 and
     * t=0.5 the coefficients are -2, 3 and 0, giving -0.25 + 0.75 = 0.5.
     */
    private static double cubicBezier(double p0, double p1, double p2, double p3, double t) {
        return (p3 - (3 * p2) + (3 * p1) - p0) * MathHelper.pow(t, 3) + ((3 * p2) - (6 * p1) + (3 * p0))
                * MathHelper.pow(t, 2) + ((3 * p1) - (3 * p0)) * t + p0;
    }

    /**
     * The three helpers below give B'(t) = a·t² + b·t + c for the cubic above: this one is 3 times
     * its t³ coefficient, quadraticDerivative twice its t² coefficient, and linearDerivative its t
     * coefficient.
     */
    private static double cubicDerivative(double p0, double p1, double p2, double p3) {
        return 3 * p3 - 9 * p2 + 9 * p1 - 3 * p0;
    }

    private static double quadraticDerivative(double p0, double p1, double p2) {
        return 6 * p2 - 12 * p1 + 6 * p0;
    }

    private static double linearDerivative(double p0, double p1) {
        return 3 * p1 - 3 * p0;
    }

    private static double discriminant(double a, double b, double c) {
        return MathHelper.pow(b, 2) - 4 * a * c;
    }

    /**
     * One root of a·t² + b·t + c, with positive choosing the + sign of the square root; addRoots
     * calls it only when a is non-zero and the discriminant is not negative.
     */
    private static double quadraticRoot(double a, double b, double c, boolean positive) {
        return (-b + MathHelper.sqrt(discriminant(a, b, c)) * (positive ? 1f : -1f)) / (2f * a);
    }

    /**
     * Min and max over every point; sampleCurve always supplies at least the two curve ends, so
     * the MAX_VALUE starting values are always replaced.
     */
    private static Rectangle2 boundsOf(GenericList<PointF2> points) {
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        Iterator iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                PointF2 point = (PointF2) iterator.next();
                left = MathHelper.min(point.getX(), left);
                top = MathHelper.min(point.getY(), top);
                right = MathHelper.max(point.getX(), right);
                bottom = MathHelper.max(point.getY(), bottom);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    /**
     * Each update helper takes the new value as-is while the field is null, and otherwise keeps
     * the smaller (or, for max, the larger) of the old and new values.
     */
    private void updateMinX(float x) {
        minX = new Float(minX == null ? x : MathHelper.min(minX, x));
    }

    private void updateMinY(float y) {
        minY = new Float(minY == null ? y : MathHelper.min(minY, y));
    }

    private void updateMaxX(float x) {
        maxX = new Float(maxX == null ? x : MathHelper.max(maxX, x));
    }

    private void updateMaxY(float y) {
        maxY = new Float(maxY == null ? y : MathHelper.max(maxY, y));
    }

    /**
     * Each stored extreme is converted from points to pixels before the rectangle is built; a
     * handler that received no segments yields Rectangle2.Empty.
     */
    public Rectangle2 getBounds() {
        boolean anyNull = (maxY == null) || (maxX == null) || (minY == null) || (minX == null);
        return anyNull ? Rectangle2.Empty
                : Rectangle2.of(
                UnitConverter.pointsToPixels(minX),
                UnitConverter.pointsToPixels(minY),
                UnitConverter.pointsToPixels(maxX),
                UnitConverter.pointsToPixels(maxY));
    }

    @Override
    protected void moveTo(PointF2 point) {
        updateMinX(point.getX());
        updateMaxX(point.getX());
        updateMinY(point.getY());
        updateMaxY(point.getY());

        lastPoint = point.copy();
        startPoint = point.copy();
    }

    @Override
    protected void lineTo(PointF2 point) {
        updateMinX(point.getX());
        updateMaxX(point.getX());
        updateMinY(point.getY());
        updateMaxY(point.getY());

        lastPoint = point.copy();
    }

    @Override
    protected void curveTo(PointF2 p1, PointF2 p2, PointF2 p3) {
        // The box is built from lastPoint, the curve's extrema and p3, not from the control
        // points, so control points lying off the curve do not widen it.
        Rectangle2 curveBounds = cubicBounds(lastPoint.copy(), p1.copy(), p2.copy(), p3.copy()).copy();
        updateMinX(curveBounds.getX());
        updateMaxX(curveBounds.getRight());
        updateMinY(curveBounds.getY());
        updateMaxY(curveBounds.getBottom());
        lastPoint = p3.copy();
    }

    @Override
    protected void closePath() {
        // Moves the current position back to the subpath start so a following curve begins there;
        // the bounds stay unchanged because the start was already counted by moveTo.
        startPoint.copyTo(lastPoint);
    }

    /**
     * Parameter values in [0,1] where the curve reaches an extremum: at most two per axis, hence
     * four slots. rootCount is reset per curve in cubicBounds.
     */
    private int rootCount;
    private double[] roots = new double[4];

    private Rectangle2 cubicBounds(PointF2 startPoint, PointF2 trl, PointF2 trr, PointF2 endPoint) {
        // When all four points coincide the curve is a single point, so a zero-size rectangle at
        // that point is returned without solving.
        if (PointF2.areEqual(startPoint, trl)
                && (PointF2.areEqual(startPoint, trr))
                && (PointF2.areEqual(startPoint, endPoint))) {
            return new Rectangle2(startPoint.copy(), SizeF2.Empty.copy());
        }

        // Reset before solving so roots from the previous curve are not sampled again.
        rootCount = 0;
        findExtremaRoots(startPoint.copy(), trl.copy(), trr.copy(), endPoint.copy());
        return boundsOf(sampleCurve(startPoint.copy(), trl.copy(), trr.copy(), endPoint.copy()));
    }

    /**
     * Solves dx/dt = 0 and dy/dt = 0 separately; for y values 0, 1, 1, 0 the coefficients are 0,
     * -6 and 3, so addRoots takes the linear branch and records t = 0.5, where the curve peaks at
     * y = 0.75.
     */
    private void findExtremaRoots(PointF2 p0, PointF2 p1, PointF2 p2, PointF2 p3) {
        double ax = cubicDerivative(p0.getX(), p1.getX(), p2.getX(), p3.getX());
        double bx = quadraticDerivative(p0.getX(), p1.getX(), p2.getX());
        double cx = linearDerivative(p0.getX(), p1.getX());
        double ay = cubicDerivative(p0.getY(), p1.getY(), p2.getY(), p3.getY());
        double by = quadraticDerivative(p0.getY(), p1.getY(), p2.getY());
        double cy = linearDerivative(p0.getY(), p1.getY());

        addRoots(ax, bx, cx);
        addRoots(ay, by, cy);
    }

    private GenericList<PointF2> sampleCurve(PointF2 p0, PointF2 p1, PointF2 p2, PointF2 p3) {
        GenericList<PointF2> points = new GenericList<PointF2>();
        points.addItem(p0.copy());
        points.addItem(p3.copy());
        for (int i = 0; i < rootCount; i++) {
            double t = roots[i];
            double x = cubicBezier(p0.getX(), p1.getX(), p2.getX(), p3.getX(), t);
            double y = cubicBezier(p0.getY(), p1.getY(), p2.getY(), p3.getY(), t);
            points.addItem(new PointF2((float) x, (float) y).copy());
        }
        return points;
    }

    /**
     * A negative discriminant means no real extremum; with a == 0 the equation is linear (or has
     * no root when b is also 0); a zero discriminant gives one repeated root, otherwise both roots
     * are added.
     */
    private void addRoots(double a, double b, double c) {
        double discriminant = discriminant(a, b, c);
        if (discriminant < 0) {
            return;
        }
        if (a == 0) {
            if (b != 0f) {
                addRoot(-c / b);
            }
            return;
        }

        if (discriminant == 0) {
            addRoot(quadraticRoot(a, b, c, true));
        } else {
            addRoot(quadraticRoot(a, b, c, true));
            addRoot(quadraticRoot(a, b, c, false));
        }
    }

    private void addRoot(double t) {
        // Parameters outside [0,1] lie beyond the curve's ends and would widen the box past the
        // drawn curve.
        if ((t < 0) || (1 < t)) {
            return;
        }

        roots[rootCount] = t;
        rootCount += 1;
    }
}
