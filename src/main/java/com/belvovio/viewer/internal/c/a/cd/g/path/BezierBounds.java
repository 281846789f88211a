/*
 * Computes the exact axis-aligned bounding box of a cubic Bézier segment. The derivative in x and
 * in y is solved as a quadratic, and parameters within [0, 1] go into the roots buffer. The curve
 * is then evaluated at those parameters and at both endpoints, and the min/max box is taken. The
 * roots buffer and rootCount are instance state: computeCurveBounds clears rootCount,
 * computeCoefficients fills it, and collectExtremaPoints reads it, so overlapping calls on one
 * instance would mix their roots.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

class BezierBounds {
    private int rootCount;
    /**
     * Holds up to four parameters. Each of the two addRoots calls in computeCoefficients adds at
     * most two, so the array never overflows; rootCount tells how many entries are valid.
     */
    private double[] roots = new double[4];

    /**
     * Returns FloatRectangle.Empty for null. Otherwise it works on a copy of the curve holder,
     * whose points are still the same Vector3 objects as the segment's.
     */
    public FloatRectangle computeBounds(BezierSegment segment) {
        if (segment == null) {
            return FloatRectangle.Empty;
        } else {
            CubicBezier curve = segment.getCurve().copy();
            return this.computeCurveBounds(curve.getStartPoint(), curve.getControlPoint1(), curve.getControlPoint2(), curve.getEndPoint());
        }
    }

    /**
     * When all four arguments are the same Vector3 instance, the curve is a single point, so a
     * zero-size rectangle there is returned without root finding. Otherwise rootCount is cleared
     * first, or roots from the previous curve would be evaluated on this one.
     */
    public final FloatRectangle computeCurveBounds(Vector3 start, Vector3 control1, Vector3 control2, Vector3 end) {
        if (start == control1 && start == control2 && start == end) {
            return new FloatRectangle(start.toPoint().copy(), FloatDimension.Empty.copy());
        } else {
            this.rootCount = 0;
            this.computeCoefficients(start, control1, control2, end);
            return boundsOfPoints(this.collectExtremaPoints(start, control1, control2, end));
        }
    }

    /**
     * Evaluates the curve in power form, the Bernstein form expanded into coefficients of t³, t²,
     * t and 1. At t = 0 it gives p0 and at t = 1 it gives p3.
     */
    private static double evaluateCubic(double p0, double p1, double p2, double p3, double t) {
        return (p3 - 3.0D * p2 + 3.0D * p1 - p0) * MathOps.pow(t, 3.0D) + (3.0D * p2 - 6.0D * p1 + 3.0D * p0) * MathOps.pow(t, 2.0D) + (3.0D * p1 - 3.0D * p0) * t + p0;
    }

    /**
     * This and the next two helpers give a, b and c of the derivative a·t² + b·t + c: 3(p3 − 3p2 +
     * 3p1 − p0), 6(p2 − 2p1 + p0) and 3(p1 − p0).
     */
    private static double cubicCoefficient(double p0, double p1, double p2, double p3) {
        return 3.0D * p3 - 9.0D * p2 + 9.0D * p1 - 3.0D * p0;
    }

    private static double quadraticCoefficient(double p0, double p1, double p2) {
        return 6.0D * p2 - 12.0D * p1 + 6.0D * p0;
    }

    private static double linearCoefficient(double p0, double p1) {
        return 3.0D * p1 - 3.0D * p0;
    }

    private static double discriminant(double a, double b, double c) {
        return MathOps.pow(b, 2.0D) - 4.0D * a * c;
    }

    /**
     * Quadratic formula where positive selects the +√ root; callers reach it only with a ≠ 0 and a
     * non-negative discriminant.
     */
    private static double solveQuadratic(double a, double b, double c, boolean positive) {
        double sign = positive ? 1.0D : -1.0D;
        return (-b + MathOps.sqrt(discriminant(a, b, c)) * sign) / (2.0D * a);
    }

    // Finds the parameters where the curve's derivative vanishes in x and in y.
    private void computeCoefficients(Vector3 start, Vector3 control1, Vector3 control2, Vector3 end) {
        double cubicCoefficientX = cubicCoefficient(start.getX(), control1.getX(), control2.getX(), end.getX());
        double quadraticCoefficientX = quadraticCoefficient(start.getX(), control1.getX(), control2.getX());
        double linearCoefficientX = linearCoefficient(start.getX(), control1.getX());
        double cubicCoefficientY = cubicCoefficient(start.getY(), control1.getY(), control2.getY(), end.getY());
        double quadraticCoefficientY = quadraticCoefficient(start.getY(), control1.getY(), control2.getY());
        double linearCoefficientY = linearCoefficient(start.getY(), control1.getY());
        this.addRoots(cubicCoefficientX, quadraticCoefficientX, linearCoefficientX);
        this.addRoots(cubicCoefficientY, quadraticCoefficientY, linearCoefficientY);
    }

    /**
     * Start and end are always included, because the box of a curve is reached either at an
     * endpoint or at an interior extremum. Each root is evaluated in both x and y, so a root found
     * for x also adds a y value; that point still lies on the curve.
     */
    private ItemList<Vector3> collectExtremaPoints(Vector3 start, Vector3 control1, Vector3 control2, Vector3 end) {
        ItemList<Vector3> result = new ItemList<>();
        result.addItem(start);
        result.addItem(end);

        for(int i = 0; i < this.rootCount; ++i) {
            double root = this.roots[i];
            double x = evaluateCubic(start.getX(), control1.getX(), control2.getX(), end.getX(), root);
            double y = evaluateCubic(start.getY(), control1.getY(), control2.getY(), end.getY(), root);
            result.addItem(new Vector3((float)x, (float)y));
        }

        return result;
    }

    /**
     * Starts from ±Float.MAX_VALUE so the first point sets all four edges. For example, points
     * (0,0), (4,2) and (1,5) give left 0, top 0, right 4 and bottom 5, which is a 4×5 rectangle at
     * the origin.
     */
    private static FloatRectangle boundsOfPoints(ItemList<Vector3> points) {
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -3.4028235E38F;
        float bottom = -3.4028235E38F;
        Iterator iterator = points.iterator();

        try {
            while(iterator.hasNext()) {
                Vector3 vector = (Vector3)iterator.next();
                left = (float)MathOps.min((double)vector.getX(), (double)left);
                top = (float)MathOps.min((double)vector.getY(), (double)top);
                right = (float)MathOps.max((double)vector.getX(), (double)right);
                bottom = (float)MathOps.max((double)vector.getY(), (double)bottom);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

        return new FloatRectangle(left, top, right - left, bottom - top);
    }

    /**
     * A negative discriminant means the derivative never crosses zero, so there is no extremum.
     * With a = 0 the derivative is linear and its root is −c/b; with b also 0 it is constant and
     * nothing is added. Example: a = 3, b = −6, c = 0 gives discriminant 36 and roots 2 and 0, and
     * addRoot keeps only 0.
     */
    private void addRoots(double a, double b, double c) {
        double discrim = discriminant(a, b, c);
        if (!(discrim < 0.0D)) {
            if (a == 0.0D) {
                if (b != 0.0D) {
                    this.addRoot(-c / b);
                }

            } else if (discrim == 0.0D) {
                this.addRoot(solveQuadratic(a, b, c, true));
            } else {
                this.addRoot(solveQuadratic(a, b, c, true));
                this.addRoot(solveQuadratic(a, b, c, false));
            }
        }
    }

    // Only parameters inside [0, 1] lie on the curve.
    private void addRoot(double t) {
        // Both ends, 0 and 1, are accepted.
        if (!(t < 0.0D) && !(1.0D < t)) {
            this.roots[this.rootCount] = t;
            ++this.rootCount;
        }
    }
}
