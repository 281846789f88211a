/*
 * Treats a point list as chained cubic Bezier curves in which each curve ends where the next one
 * begins, so four points make one curve and seven make two. A closed path whose last curve end
 * differs from the first point gets a straight closing segment.
 */
package com.belvovio.viewer.internal.c.a.i.text;

import com.belvovio.viewer.internal.drawing3.ParseContext;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.bounds.PointPair;
import com.belvovio.viewer.internal.drawing3.bounds.RangePair;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class BezierPath extends PointPath {
    public BezierPath() {
    }

    public BezierPath(PointF2[] points) {
        super(points);
    }

    public BezierPath(PointF2[] points, boolean closed) {
        super(points, closed);
    }

    @Override
    public ParseContext[] getSegments() {
        PointF2[] pts = this.getPoints();
        // Fewer than four points cannot form a complete curve, so an empty array is returned.
        if (pts.length > 3) {
            ParseContext[] segments;
            // Trailing points that do not complete a curve are dropped: with 9 points, count is (9
            // - 1) / 3 = 2, the curves use points 0 to 6, and start is 6, the end of the last
            // curve.
            int count = (pts.length - 1) / 3;
            int start = count * 3;

            if (this.isClosed() && PointF2.areNotEqual(pts[start], pts[0])) {
                segments = new ParseContext[count + 1];
                segments[count] = new PointPair(pts[start].copy(), pts[0].copy());
            } else {
                segments = new ParseContext[count];
            }

            for (int i = 0; i < count; i++) {
                segments[i] = new RangePair(
                        pts[i * 3].copy(),
                        pts[i * 3 + 1].copy(),
                        pts[i * 3 + 2].copy(),
                        pts[i * 3 + 3].copy());
            }

            return segments;
        }

        return new ParseContext[0];
    }

    @Override
    public boolean hasSegments() {
        // Uses the same four-point threshold as getSegments.
        return this.getPoints().length > 3;
    }

    @Override
    public PointF2 getEnd() {
        PointF2[] pts = this.getPoints();
        if (pts.length > 0) {
            // Returns the end of the last complete curve, not the last stored point: 5 points give
            // index (4 / 3) * 3 = 3, and 1 to 3 points give index 0.
            return pts[(pts.length - 1) / 3 * 3];
        }

        return PointF2.getEmpty();
    }

    @Override
    public boolean equals(Object value) {
        if (value == this) {
            return true;
        }
        if (!(value instanceof BezierPath)) {
            return false;
        }

        BezierPath right = (BezierPath) value;
        return super.equals(right)
                ;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
