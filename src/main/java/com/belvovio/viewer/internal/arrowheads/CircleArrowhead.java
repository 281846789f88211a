/*
 * Draws a circular arrowhead around a line's end point and finds where a stroke's polyline meets
 * that circle. setPoints must run before paint or intersect: it stores the end point as base and
 * puts center one radius lower in y. paint draws a line to center, then appends four cubic Bezier
 * quarter arcs that go around base. intersect intersects each stroke segment's line with the
 * circle of radius size around base and returns a Hit shaped like findHit's.
 */
package com.belvovio.viewer.internal.arrowheads;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.path2.PathWriter;
import com.belvovio.viewer.internal.graphics.path2.StrokeItem;
import java.util.Iterator;

public abstract class CircleArrowhead extends ArrowheadBase{

    protected FloatPoint center;
    protected FloatPoint base;
    protected Hit arcHit;
    protected Hit leftHit;

    protected CircleArrowhead(float size, final PathWriter path, final FloatPoint startPoint, final FloatPoint endPoint, final FloatPoint pointC,
                              final FloatPoint pointD) {
        super(size, path, startPoint, endPoint, pointC, pointD);
    }

    protected void setPoints(final FloatPoint startPoint, final FloatPoint endPoint) {
        float radius = this.size;
        float bx = endPoint.getX();
        float by = endPoint.getY();
        float cx = bx;
        // For end (10, 20) and size 5, base is (10, 20) and center is (10, 15), a point on the
        // circle itself.
        float cy = by - radius;
        this.base = new FloatPoint(bx, by);
        this.center = new FloatPoint(cx, cy);
    }

    @Override
    public void paint() {
        // Control point factor for approximating a quarter circle with a cubic Bezier curve.
        final float MAGIC = 0.5522848f;
        float radius = this.size;
        // For radius 10 the handle is about 5.52 units.
        float handle = radius * MAGIC;

        float cx = this.center.getX();
        float cy = this.center.getY();
        this.path.lineTo(cx, cy);

        // Each cubicTo repeats the previous end point as its first pair, then gives two control
        // points and a new end. The four calls pass through (cx+r, cy+r), (cx, cy+2r), (cx−r,
        // cy+r) and back to (cx, cy).
        this.path.cubicTo(cx, cy, cx + handle, cy, cx + radius, cy + radius - handle,
                cx + radius, cy + radius);

        this.path.cubicTo(cx + radius, cy + radius, cx + radius, cy + radius + handle, cx + handle,
                cy + 2 * radius, cx, cy + 2 * radius);

        this.path.cubicTo(cx, cy + 2 * radius, cx - handle, cy + 2 * radius, cx - radius,
                cy + radius + handle, cx - radius, cy + radius);

        this.path.cubicTo(cx - radius, cy + radius, cx - radius, cy + radius - handle, cx - handle, cy, cx, cy);
    }

    protected Hit intersect(final Iterator<StrokeItem> it) {
        FloatPoint point = null;
        int count = 0;

        FloatPoint prev = null;
        while (point == null && it.hasNext()) {
            count += 1;
            final FloatPoint curr = it.next().toPoint();
            // close items have no end point
            if (curr == null) {
                continue;
            }
            if (prev != null) {
                // Only the last returned crossing is tried, and it is dropped unless it lies
                // between prev and curr; the search then moves on to the next segment.
                final FloatPoint[] hits = intersectCircle(prev, curr, this.base, this.size);
                if (hits.length > 0) {
                    point = hits[hits.length - 1];
                    if (Float.isNaN(point.getX()) || Float.isNaN(point.getX()) || !onSegment(prev, curr, point)) {
                        point = null;
                    }
                }
            }
            prev = curr;
        }

        // Same count rule as findHit: the items passed before the one ending the crossing segment,
        // or every item when nothing crossed.
        return new Hit(point, point == null ? count : count - 1);
    }

    // Whether q, a point on the line through p1 and p2, lies between p1 and p2.
    private static boolean onSegment(final FloatPoint p1, final FloatPoint p2, final FloatPoint q) {
        float nx = p2.getX() - p1.getX();
        float ny = p2.getY() - p1.getY();
        // s is the dot product of q−p1 with p2−p1, which runs from 0 at p1 to |p2−p1|² at p2. For
        // p1 (0,0), p2 (4,0), q (5,0), s is 20 > 16, so the result is false.
        float s = (q.getX() - p1.getX()) * nx + (q.getY() - p1.getY()) * ny;
        return s >= 0 && s <= nx * nx + ny * ny;
    }

    // Intersections of the line through p1 and p2 with the circle around c.
    private static FloatPoint[] intersectCircle(final FloatPoint p1, final FloatPoint p2, final FloatPoint c,
                                                final float radius) {
        float nx = p2.getX() - p1.getX();
        float ny = p2.getY() - p1.getY();
        float tx = c.getX() - p1.getX();
        float ty = c.getY() - p1.getY();

        // The roots of |p1 + k·n − c| = r are k = half ± √d. t1 and t2 hold their negatives and
        // are subtracted from p1, which lands on the same points. d < 0 means the line misses the
        // circle, and d == 0 means it touches at one point.
        float a = nx * nx + ny * ny;
        float b = nx * tx + ny * ty;
        float c1 = tx * tx + ty * ty - radius * radius;
        float half = b / a;
        float d = half * half - c1 / a;
        if (d < 0) {
            return new FloatPoint[]{};
        }

        float sqrt = (float) Math.sqrt(d);
        float t1 = -half + sqrt;
        float t2 = -half - sqrt;
        // For p1 (0,0), p2 (1,0), c (5,0) and radius 2: a = 1, b = 5, c1 = 21, d = 4, which gives
        // (3,0) and then (7,0).
        FloatPoint inter = new FloatPoint(p1.getX() - nx * t1, p1.getY() - ny * t1);
        if (d == 0) {
            return new FloatPoint[]{inter};
        }
        FloatPoint inter1 = new FloatPoint(p1.getX() - nx * t2, p1.getY() - ny * t2);
        return new FloatPoint[]{inter, inter1};
    }

}
