/*
 * Computes the axis-aligned bounding box of a cubic Bezier curve. Each axis's derivative is a
 * quadratic whose roots in [0, 1] mark where that coordinate turns. computeRoots collects those
 * roots into the roots array, samplePoints evaluates the curve at each of them plus both end
 * points, and boundsOf takes the minimum and maximum. The roots and rootCount fields carry results
 * between these steps, so rootCount is reset first and samplePoints must run after computeRoots.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class BezierFlattener
{
    /**
     * Four slots are enough because each axis adds at most two roots from its quadratic, and
     * addRoot drops any outside [0, 1].
     */
    public BezierFlattener()
    {
        this.roots = new double[4];
    }

    public Rectangle2 computeBounds(BezierSegment segment)
    {
        if (segment == null)
        {
            // A null segment yields an empty rectangle instead of an exception.
            return Rectangle2.Empty.clone();
        }
        BezierCurve curve = segment.getPoints().deepClone();
        return computeBounds(curve.getStart().deepClone(),
                curve.getControl1().deepClone(),
                curve.getControl2().deepClone(),
                curve.getEnd().deepClone());
    }

    public Rectangle2 computeBounds(PointF2 start, PointF2 control1, PointF2 control2, PointF2 end)
    {
        // degenerate curve: all four points coincide
        if (PointF2.areEqual(start, control1) && PointF2.areEqual(start, control2) && PointF2.areEqual(start, end))
        {
            // When all four points coincide the curve is a single point, so the box is that point
            // with zero size and no roots are solved.
            return new Rectangle2(start.deepClone(), SizeF2.Empty.deepClone());
        }

        // Clears the roots left by an earlier call on this instance; without it the array would
        // keep filling and overrun its four slots.
        this.rootCount = 0;

        computeRoots(start.deepClone(),
                control1.deepClone(),
                control2.deepClone(),
                end.deepClone());

        return boundsOf(samplePoints(start.deepClone(),
        control1.deepClone(),
        control2.deepClone(),
        end.deepClone()));
    }

    private double[] roots;
    private int rootCount;

    /**
     * Power-basis form of the cubic Bernstein polynomial for one coordinate. For start 0, control1
     * 0, control2 1 and end 1 at t 0.5, it gives -2·0.125 + 3·0.25 + 0 + 0 = 0.5.
     */
    private static double evaluateCubic(double start, double control1, double control2, double end, double t)
    {
        return ((end - 3.0 * control2 + 3.0 * control1 - start) * MathHelper.pow(t, 3.0))
            + ((3.0 * control2 - 6.0 * control1 + 3.0 * start) * MathHelper.pow(t, 2.0))
            + ((3.0 * control1 - 3.0 * start) * t)
            + start;
    }

    /**
     * derivativeA, derivativeB and derivativeC give the coefficients a, b and c of the derivative
     * a·t² + b·t + c of the polynomial in evaluateCubic.
     */
    private static double derivativeA(double start, double control1, double control2, double end)
    {
        return 3.0 * end - 9.0 * control2 + 9.0 * control1 - 3.0 * start;
    }

    private static double derivativeB(double start, double control1, double control2)
    {
        return 6.0 * control2 - 12.0 * control1 + 6.0 * start;
    }

    private static double derivativeC(double start, double control1)
    {
        return 3.0 * control1 - 3.0 * start;
    }

    private static double discriminant(double a, double b, double c)
    {
        return MathHelper.pow(b, 2.0) - 4.0 * a * c;
    }

    private static double solveQuadratic(double a, double b, double c, boolean plus)
    {
        // plus picks the + or − square-root branch; a must be nonzero, which addRoots checks
        // before calling.
        return (-b + MathHelper.sqrt(discriminant(a, b, c)) * (plus ? 1.0 : -1.0)) / (2.0 * a);
    }

    private void computeRoots(PointF2 start, PointF2 control1, PointF2 control2, PointF2 end)
    {
        double ax = derivativeA(start.getX(), control1.getX(), control2.getX(), end.getX());
        double bx = derivativeB(start.getX(), control1.getX(), control2.getX());
        double cx = derivativeC(start.getX(), control1.getX());

        double ay = derivativeA(start.getY(), control1.getY(), control2.getY(), end.getY());
        double by = derivativeB(start.getY(), control1.getY(), control2.getY());
        double cy = derivativeC(start.getY(), control1.getY());

        addRoots(ax, bx, cx);
        addRoots(ay, by, cy);
    }

    private GenericList<PointF2> samplePoints(PointF2 start, PointF2 control1, PointF2 control2, PointF2 end)
    {
        GenericList<PointF2> points = new GenericList<PointF2>();
        points.addItem(start.deepClone());
        points.addItem(end.deepClone());
        for (int i = 0; i < rootCount; i++)
        {
            double t = roots[i];

            double x = evaluateCubic(start.getX(), control1.getX(), control2.getX(), end.getX(), t);
            double y = evaluateCubic(start.getY(), control1.getY(), control2.getY(), end.getY(), t);

            points.addItem(new PointF2((float) x, (float) y).deepClone());
        }
        return points;
    }

    private static Rectangle2 boundsOf(GenericList<PointF2> points)
    {
        float min_x, min_y, max_x, max_y;

        min_x = Float.MAX_VALUE;
        min_y = Float.MAX_VALUE;
        max_x = - Float.MAX_VALUE;
        max_y = - Float.MAX_VALUE;

        // The list always holds at least the two end points, so the sentinels are always replaced
        // and width and height are never negative.
        for (PointF2 point : points)
        {
            min_x = MathHelper.min(point.getX(), min_x);
            min_y = MathHelper.min(point.getY(), min_y);
            max_x = MathHelper.max(point.getX(), max_x);
            max_y = MathHelper.max(point.getY(), max_y);
        }

        return new Rectangle2(
            min_x,
            min_y,
            max_x - min_x,
            max_y - min_y
        );
    }

    /**
     * Cases are tried in order: a negative discriminant gives no real turning point; an a of zero
     * falls back to the linear b·t + c = 0, which is skipped when b is also zero; a zero
     * discriminant gives one double root; otherwise both roots are added. For example, x values 0,
     * 1, 1, 0 give a 0, b −6 and c 3, so t = 0.5, where evaluateCubic yields x 0.75.
     */
    private void addRoots(double a, double b, double c)
    {
        double disc = discriminant(a, b, c);
        if (disc < 0.0)
        {
        }
        else if (a == 0.0)
        {
            if (b != 0.0)
            {
                addRoot(-c / b);
            }
        }
        else if (disc == 0.0)
        {
            addRoot(solveQuadratic(a, b, c, true));
        }
        else
        {
            addRoot(solveQuadratic(a, b, c, true));
            addRoot(solveQuadratic(a, b, c, false));
        }
    }

    private void addRoot(double t)
    {
        // Only turning points inside the parameter range [0, 1] can widen the box; any others are
        // ignored.
        if (t < 0.0 || 1.0 < t)
            return;

        roots[rootCount] = t;
        rootCount++;
    }
}
