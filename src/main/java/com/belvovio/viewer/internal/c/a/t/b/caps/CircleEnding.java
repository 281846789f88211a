package com.belvovio.viewer.internal.c.a.t.b.caps;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.strokes.PathBuilder;
import com.belvovio.viewer.internal.c.a.t.b.strokes.StrokeItem;

import java.util.Iterator;

/**
 * Base class for circle ending
 */
public abstract class CircleEnding extends LineEnding {

    protected FloatPoint top;
    protected FloatPoint center;

    protected Intersection arcHit;

    protected Intersection firstHit;

    protected CircleEnding(float lineWidth, PathBuilder builder,
                           FloatPoint startPoint, FloatPoint ctrlPoint1,
                           FloatPoint ctrlPoint2, FloatPoint endPoint) {
        super(lineWidth, builder, startPoint, ctrlPoint1, ctrlPoint2, endPoint);
    }

    /**
     * The circle is centred on end with the line width as its radius; top lies one radius toward
     * smaller y.
     */
    protected void computeCirclePoints(FloatPoint start, FloatPoint end) {
        float size = this.size;

        float px = end.getX();
        float py = end.getY();

        float topX = px;
        float topY = py - size;

        this.center = new FloatPoint(px, py);
        this.top = new FloatPoint(topX, topY);
    }

    @Override
    public void drawBody() {
        // Bezier control point factor for approximating a quarter circle
        float f = 0.5522848f;
        // Example: size 2 gives cv about 1.105.
        float cv = f * this.size;

        float px = this.top.getX();
        float py = this.top.getY();

        // Four quarter arcs go top, right, bottom, left and back to top; this is clockwise on
        // screen when y grows downward.
        this.sink.moveToAppend(px, py); // Top

        // Top to right
        this.sink.cubicTo(px, py,
                px + cv, py,
                px + size, py + size - cv,
                px + size, py + size);

        // Right to bottom
        this.sink.cubicTo(px + size, py + size,
                px + size, py + size + cv,
                px + cv, py + 2 * size,
                px , py + 2 * size);

        // Bottom to left
        this.sink.cubicTo(px , py + 2 * size,
                px - cv, py + 2 * size,
                px - size, py + size + cv,
                px - size, py + size);

        // Left to top
        this.sink.cubicTo(px - size, py + size,
                px - size, py + size - cv,
                px - cv, py,
                px, py);
    }


    /**
     * Return the point where the path segments intersect
     * the circle.
     *
     * @return Intersection object with the point of intersection, or a
     * null point if there is none, and the number of items iterated before it
     */
    protected Intersection intersectCircle(Iterator<StrokeItem> iterator) {
        FloatPoint intx = null;
        int segCount = 0; // Number of line segments before

        FloatPoint previous = null;
        while (intx == null && iterator.hasNext()) {
            segCount++;

            StrokeItem item = iterator.next();

            FloatPoint end = item.getEndPoint();
            // close items have no end point
            if (end == null) {
                continue;
            }

            // The first item gives only the starting point of the first chord.
            if (previous != null) {
                // Not first item
                FloatPoint[] intersections = circleLineIntersections(previous, end,
                        this.center, this.size);

                if (intersections.length > 0) {
                    // Resolve to last point if we have 2 intersections
                    intx = intersections[intersections.length - 1];

                    // Skip undefined (NaN) points and points off the segment
                    if (Float.isNaN(intx.getX()) || Float.isNaN(intx.getX()) || !onSegment(previous, end, intx)) {
                        intx = null;
                    }
                }
            }

            previous = end;
        }

        // Counted the same way as findIntersection.
        return new Intersection(intx, intx == null ? segCount : segCount - 1);
    }


    // Whether q, a point on the line through p1 and p2, lies between p1 and p2.
    private static boolean onSegment(final FloatPoint p1, final FloatPoint p2, final FloatPoint q) {
        float nx = p2.getX() - p1.getX();
        float ny = p2.getY() - p1.getY();
        float s = (q.getX() - p1.getX()) * nx + (q.getY() - p1.getY()) * ny;
        return s >= 0 && s <= nx * nx + ny * ny;
    }

    /**
     * Return the intersections between the line defined by p1 and p2
     * and the circle with center at C and radius.
     * @return the 2 intersection points between line and circle
     *         or 1 intersection if line tangent to circle or empty array
     *         if line does not intersect circle.
     */
    private static FloatPoint[] circleLineIntersections(FloatPoint p1, FloatPoint p2,
                                                        FloatPoint center, float r) {

        // Points are written as p1 - ab * u. Example: p1 (0, 0), p2 (10, 0), centre (5, 0), r 2
        // gives u1 = -0.3 and u2 = -0.7, so (3, 0) and (7, 0).
        float ab_x = p2.getX() - p1.getX();
        float ab_y = p2.getY() - p1.getY();

        float ac_x = center.getX() - p1.getX();
        float ac_y = center.getY() - p1.getY();

        float a = ab_x * ab_x + ab_y * ab_y;
        float b = ab_x * ac_x + ab_y * ac_y;
        float c = ac_x * ac_x + ac_y * ac_y - r *r;

        // When p1 equals p2, a is zero and every result is NaN; intersectCircle then drops the
        // point.
        float i = b / a;

        float j = i * i - c / a;

        if (j < 0) {
            // No intersection
            return new FloatPoint[] { };
        }

        float k = (float)Math.sqrt(j);

        // Both points lie on the full line through p1 and p2 and may fall outside the segment; r2
        // is the one farther toward p2.
        float u1 = 0 - i + k;
        float u2 = 0 - i - k;


        FloatPoint r1 = new FloatPoint(p1.getX() - ab_x * u1, p1.getY() - ab_y * u1);

        // Exact zero only; a near-tangent line still gives two points.
        if (j == 0) {
            // Single intersection (tangent)
            return new FloatPoint[] { r1 };

        }

        FloatPoint r2 = new FloatPoint(p1.getX() - ab_x * u2, p1.getY() - ab_y * u2);


        return new FloatPoint[] {
                r1,
                r2
        };
    }

}
