/*
 * Interpolates y for a given x through a set of points using piecewise quadratic Bezier curves.
 * buildPoints must run first: it keeps a copy of the points sorted by x. interpolate clamps any x
 * outside that range to the end point's y. Otherwise findSegment picks three neighbouring points,
 * and computeParameter evaluates a curve through them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ComparisonOperation;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;

public class PrimitiveSerializer {
    public final void buildPoints(PointF2[] points) {
        // Sorting a copy leaves the caller's array in its original order. x values within 0.001 of
        // each other compare as equal.
        PointF2[] properPoints = new PointF2[points.length];
        System.arraycopy(points, 0, properPoints, 0, points.length);
        ArrayUtils.sort(properPoints, new ComparisonOperation<PointF2>() {
            @Override
            public int compare(PointF2 o1, PointF2 o2) {
                return comparePoints(o1, o2);
            }
        });
        this.points = properPoints;
    }

    public final double interpolate(double x) {
        if (points == null) {
            throw new ArgumentException("Interpolator points weren't built");
        }
        PointF2 pt1 = new PointF2();
        PointF2 pt2 = new PointF2();
        PointF2 pt3 = new PointF2();
        PointF2[] pt1_ref = {pt1}, pt2_ref = {pt2}, pt3_ref = {pt3};
        int rc = findSegment(x, pt1_ref, pt2_ref, pt3_ref);
        pt1 = pt1_ref[0]; pt2 = pt2_ref[0]; pt3 = pt3_ref[0];
        // A nonzero code means x lay outside the range, and all three points then equal the
        // nearest end point.
        if (rc != 0) return pt2.getY();
        PointF2 start = pt1.Clone();
        PointF2 middle = pt2.Clone();
        PointF2 end = pt3.Clone();

        // find x-subinterval
        return computeParameter(x, start, middle, end);
    }

    public static double quadraticBezier(double p1, double p2, double p3, double t) {
        double s = 1 - t;
        return s * s * p1 + 2 * s * t * p2 + t * t * p3;
    }

    /**
     * Returns the plus-sign root t of (1−t)²p0 + 2(1−t)t·p1 + t²p2 = z. Scaling every input by the
     * same factor leaves that root unchanged in exact arithmetic, since numerator and denominator
     * scale alike.
     */
    public static double solveBezierParameter(double p0, double p1, double p2, double z) {
        p0 *= 1E15; p1 *= 1E15; p2 *= 1E15; z *= 1E15;
        return (p0 - p1 + MathHelper.sqrt((p1 - p0) * (p1 - p0) - (p0 - 2 * p1 + p2) * (p0 - z)))
                / (p0 - 2 * p1 + p2);
    }

    private static int comparePoints(PointF2 o1, PointF2 o2) {
        if (MathHelper.abs(o1.getX() - o2.getX()) < 0.001) return 0;
        if (o1.getX() - o2.getX() < 0) return -1;
        return 1;
    }

    private double computeParameter(double x, PointF2 beg, PointF2 mid, PointF2 end) {
        double t;
        // The first half of the triple maps to t in 0–0.5 and the second half to 0.5–1. The
        // control y is 2·mid.y minus the mean of the end y values, so the curve passes through mid
        // at t = 0.5. Example: points (0,0), (1,1), (2,0) and x 1.5 give the triple (1,1), (2,0),
        // (2,0), t 0.25, control y −0.5 and result 0.375.
        if (x <= mid.getX()) t = (x - beg.getX()) / (mid.getX() - beg.getX()) / 2;
        else t = 0.5 + (x - mid.getX()) / (end.getX() - mid.getX()) / 2;
        double midY = (beg.getY()  + end.getY()) / 2;
        double margin = midY - mid.getY();
        midY = mid.getY() - margin;
        return quadraticBezier(beg.getY(), midY, end.getY(), t);
    }

    private int findSegment(double x, PointF2[] first, PointF2[] middle, PointF2[] last) {
        // find x-interval
        int count = points.length;
        if (x <= points[0].getX()) {
            PointF2 p = points[0].Clone();
            p.CloneTo(last[0]); p.CloneTo(middle[0]); p.CloneTo(first[0]);
            return -1;
        }
        if (x >= points[count - 1].getX()) {
            PointF2 p = points[count - 1].Clone();
            p.CloneTo(last[0]); p.CloneTo(middle[0]); p.CloneTo(first[0]);
            return 1;
        }
        int start = 0, end = count - 1;
        // Narrows start and end until points[start].x < x ≤ points[end].x.
        while (start + 1 < end) {
            int mid = start + (end - start) / 2;
            if (x <= points[mid].getX()) {
                end = mid;
            } else {
                start = mid;
            }
        }
        // order is important here
        if (start % 2 != 0) {
            points[start].CloneTo(first[0]);
            points[end].CloneTo(middle[0]);
            if (end < count - 1)
                points[end + 1].CloneTo(last[0]);
            else
                middle[0].CloneTo(last[0]);
        } else {
            points[end].CloneTo(last[0]);
            points[start].CloneTo(middle[0]);
            if (start > 0)
                points[start - 1].CloneTo(first[0]);
            else
                middle[0].CloneTo(first[0]);
        }
        return 0;
    }

    private PointF2[] points;
}
