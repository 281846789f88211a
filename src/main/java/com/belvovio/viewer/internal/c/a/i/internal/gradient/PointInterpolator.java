package com.belvovio.viewer.internal.c.a.i.internal.gradient;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Piecewise linear interpolator over a set of points.
 *
 * @see BezierInterpolator
 */
public class PointInterpolator {

    /**
     * Sorted by X after buildPoints and null until then.
     */
    private PointF2[] points;

    /**
     * Build interpolation function by points.
     * @param pointArray The array of points to build a function on.
     */
    public final void buildPoints(PointF2[] pointArray) {
        // Just sort points.
        PointF2[] points1 = pointArray.clone();
        // X values within 0.001 of each other compare equal. Arrays.sort on objects is stable, so
        // such points keep their input order.
        Arrays.sort(points1, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return PointInterpolator.this.compareByX((PointF2)o, (PointF2)o1);
            }
        });
        this.points = points1;
    }

    /**
     * Do interpolate.
     * Use this method when you want to interpolate the function on certain point.
     * @param xx The variate.
     * @return The value corresponding to the variate.
     */
    public final double interpolate(double xx) {
        // An empty point array passes this check and then fails at points[0].
        if (points == null) {
            throw new ArgumentException("Interpolator points weren\'t built");
        }

        PointF2 p0 = new PointF2();
        PointF2 p1 = new PointF2();

        int n = points.length;
        // Outside the range the result is clamped to the nearest end point's Y.
        if (xx <= points[0].getX()) {
            // The point occurs before first point.
            points[0].copyTo(p0);
            p0.copyTo(p1);
        } else if (xx >= points[n - 1].getX()) {
            // The point occurs after last point.
            points[n - 1].copyTo(p0);
            p0.copyTo(p1);
        } else {
            // Binary search the correct segment.
            int i = 0, j = n - 1;
            // The loop keeps points[i].x < xx <= points[j].x and ends with j == i + 1.
            while (i + 1 < j) {
                // Get interval midpoint.
                int k = i + (j - i) / 2;

                if (xx <= points[k].getX()) {
                    j = k;
                } else {
                    i = k;
                }
            }

            points[j - 1].copyTo(p0);
            points[j].copyTo(p1);
        }

        // Use linear interpolation to determine Y value.
        // Case of segment with (almost) equal X ends.
        if (MathHelper.Abs(p0.getX() - p1.getX()) < 0.00001) {
            return p0.getY();
        }

        double ySegment = p1.getY() - p0.getY();
        double xSegment = p1.getX() - p0.getX();
        double xToSegment = xx - p0.getX();
        // Example: p0 (0,0), p1 (10,20) and xx 5 give 0 + 20 / 10 * 5 = 10.
        return p0.getY() + (double) ySegment / xSegment * xToSegment;
    }

    /**
     * Compare by x-coordinate.
     * @param a The point one.
     * @param b The point two.
     * @return -1, 0, 1.
     */
    private int compareByX(PointF2 a, PointF2 b) {
        if (MathHelper.Abs(a.getX() - b.getX()) < 0.001) {
            return 0;
        } else {
            return a.getX() - b.getX() < 0 ? -1 : 1;
        }
    }
}
