package com.belvovio.viewer.internal.c.a.i.internal.gradient;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ComparisonTask;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * <p>Numeric methods that have something to do with the quadratic Bezier function.</p>
 */
public class BezierInterpolator {

    /**
     * The points which are defined function on.
     */
    private PointF2[] points;

    /**
     * <p>Build interpolation function by points.</p>
     *
     * <p>Points are combined into segments with step 2.</p>
     *
     * @param pointArray The array of points to build a function on.
     */
    public final void buildPoints(PointF2[] pointArray) {
        // Just sort points.

        PointF2[] points1 = new PointF2[pointArray.length];
        // Copies only the references. The caller's array order is left unchanged, but the point
        // objects are shared.
        System.arraycopy(pointArray, 0, points1, 0, pointArray.length);
        // Uses the same 0.001 tolerance on X as PointInterpolator.
        Array2.sort(points1, new ComparisonTask<PointF2>() {
        	
        	@Override
        	public int compare(PointF2 object1, PointF2 object2) {
        		return BezierInterpolator.compareByX(object1, object2);
        	}
        });

        this.points = points1;
    }

    /**
     * <p>Do interpolate.</p>
     *
     * <p>Use this method when you want to interpolate the function on certain point.</p>
     *
     * @param xx The variate.
     *
     * @return The value corresponding to the variate.
     */
    public final double interpolate(double xx) {
        if (this.points == null) {
            throw new ArgumentException("Interpolator points weren\'t built");
        }

        PointF2 first = new PointF2();
        PointF2 second = new PointF2();
        PointF2 third = new PointF2();

        // These one-element arrays act as out-parameters. locateSegment copies the chosen points
        // into the objects they hold.
        PointF2[] f = new PointF2[1];
        PointF2[] s = new PointF2[1];
        PointF2[] t = new PointF2[1];

        f[0] = first;
        s[0] = second;
        t[0] = third;

        // Determine segment numbers.
        int segmentNumber = this.locateSegment(xx, f, s, t);

        f[0].copyTo(first);
        s[0].copyTo(second);
        t[0].copyTo(third);

        // Outside the X range all three points are the end point, so its Y is returned as a
        // constant.
        if (segmentNumber != 0) {
            // Use the extrapolated segment.
            // So return y-point value.
            return second.getY();
        }

        return this.interpolateSegment(xx, first.clone(), second.clone(), third.clone());
    }

    /**
     * <p>Quadratic Interpolation.</p>
     *
     * @param c1 The first control point coordinate.
     * @param c2 The second control point coordinate.
     * @param c3 The third control point coordinate.
     * @param a The time.
     *
     * @return The value which corresponds to the specified time.
     */
    public static double quadratic(double c1, double c2, double c3, double a) {
        double t = 1 - a;
        // Example: c1 0, c2 1, c3 0 at a 0.5 give 2 * 0.5 * 0.5 * 1 = 0.5. At a 0 the result is
        // c1, and at a 1 it is c3.
        return (t * t * c1) + (2 * t * a * c2) + (a * a * c3);
    }

    /**
     * <p>Computes the time parameter at which the quadratic function reaches the given value.</p>
     *
     * @param c1 The first control point coordinate.
     * @param c2 The second control point coordinate.
     * @param c3 The third control point coordinate.
     * @param p The value to reach.
     *
     * @return The time parameter.
     */
    public static double solveParameter(double c1, double c2, double c3, double p) {
        // To keep absolute error in mind we should
        // scale all values before computing.
        final double MULTIPLIER = 1e15;

        c1 *= MULTIPLIER;
        c2 *= MULTIPLIER;
        c3 *= MULTIPLIER;
        // The factor cancels out of the result. mag grows by its square, while the root and a grow
        // by the factor itself.
        p *= MULTIPLIER;

        // The curve value is a*t^2 + 2*(c2 - c1)*t + c1. Setting it equal to p and solving gives
        // the root below.
        double a = c1 - (2 * c2) + c3;

        // Discriminant of the quadratic equation.
        double mag = (c2 - c1) * (c2 - c1) - (a * (c1 - p));

        // Takes the + root. Example: c1 0, c2 0, c3 1 and p 0.25 give a 1, mag 0.25 and result
        // 0.5. A negative mag yields NaN, and a zero a gives a non-finite result.
        double point = (c1 - c2 + MathHelper.Sqrt(mag)) / a;

        return point;
    }

    /**
     * <p>Compare by x-coordinate.</p>
     *
     * @param a The point one.
     *
     * @param b The point two.
     *
     * @return -1, 0, 1.
     */
    private static int compareByX(PointF2 a, PointF2 b) {
        if (MathHelper.Abs(a.getX() - b.getX()) < 0.001) {
            return 0;
        } else {
            return a.getX() - b.getX() < 0 ? -1 : 1;
        }
    }

    /**
     * <p>Interpolates inside segment.</p>
     *
     * @param xx The variate.
     * @param p0 The first point of segment.
     * @param p1 The second point of segment.
     * @param p2 The third point of segment.
     *
     * @return The double.
     */
    private double interpolateSegment(double xx, PointF2 p0, PointF2 p1, PointF2 p2) {
        // Each half maps X linearly onto half of the curve parameter: p0.x to p1.x onto 0 to 0.5,
        // and p1.x to p2.x onto 0.5 to 1. The control value 2*p1.y - (p0.y + p2.y)/2 makes the
        // curve reach p1.y at 0.5. For example, ends at 0 and a middle at 10 give control 20 and
        // value 10.
        double steep = 0;

        // We compute half of segment differently than the other half.
        if (xx <= p1.getX()) {
            // First half of segment.
            steep = ((xx - p0.getX()) / (p1.getX() - p0.getX())) / 2.0;
        } else {
            // Second half of segment.
            steep = 0.5 + (((xx - p1.getX()) / (p2.getX() - p1.getX())) / 2.0);
        }

        // Compute a pseudocontrol point so that the curve passes through the middle point.
        double pseudoControlPoint = ((p0.getY() + p2.getY()) / 2) - p1.getY();

        // Compute inner point using ready parameters.
        return quadratic(p0.getY(), p1.getY() - pseudoControlPoint, p2.getY(), steep);
    }

    /**
     * <p>Locates segment.</p>
     *
     * @param xx The variate.
     * @param p0 The first point of segment.
     * @param p1 The second point (control point).
     * @param p2 The third point of segment.
     *
     * @return The integer which tells about extrapolation:<br/>
     *          -1: first point bounded;<br/>
     *          0: no extrapolation was used;<br/>
     *          1: last point bounded.
     */
    private int locateSegment(double xx, PointF2[] p0, PointF2[] p1, PointF2[] p2) {
        // An empty point array fails at points[0].
        int n = this.points.length;

        if (xx <= this.points[0].getX()) {
            // Return segment bounded by first point.
            PointF2 firstPoint = this.points[0].clone();
            firstPoint.copyTo(p2[0]);
            firstPoint.copyTo(p1[0]);
            firstPoint.copyTo(p0[0]);
            return -1;
        }

        if (xx >= this.points[n - 1].getX()) {
            // Return segment bounded by last point.
            PointF2 lastPoint = this.points[n - 1].clone();
            lastPoint.copyTo(p2[0]);
            lastPoint.copyTo(p1[0]);
            lastPoint.copyTo(p0[0]);
            return 1;
        }

        // Binary search of correct segment
        int i = 0, j = n - 1;
        // The loop ends with j == i + 1 and points[i].x < xx <= points[j].x.
        while (i + 1 < j) {
            int k = i + ((j - i) / 2);

            // There are two intervals and one border between them.
            if (xx <= this.points[k].getX()) {
                // In interval decreases the max side.
                j = k;
            } else {
                // In interval decreases the min side.
                i = k;
            }
        }

        // Even-index points are segment middles and odd-index points are shared ends, so segments
        // run (1,2,3), (3,4,5) and so on. The middle is whichever of i and j is even. At index 0
        // or n - 1 the missing end repeats the middle point.
        if (i % 2 != 0) {
            // Odd lower index: the segment continues to the right.
            this.points[i].copyTo(p0[0]);
            this.points[j].copyTo(p1[0]);
            (j < n - 1 ? this.points[j + 1] : p1[0]).copyTo(p2[0]);
        } else {
            // Even lower index: the segment continues to the left.
            this.points[j].copyTo(p2[0]);
            this.points[i].copyTo(p1[0]);
            (i > 0 ? this.points[i - 1] : p1[0]).copyTo(p0[0]);
        }

        // Any X strictly inside the range reports 0, even in a segment with a repeated end.
        return 0;
    }
}
