/*
 * Shared geometry for caps drawn as a full circle of radius strokeWidth around offsetPoint.
 * computeSides places the centre and the circle's top, draw traces the circle from that top, and
 * findCircleIntersection walks an outline to where it meets the circle. Subclasses call
 * computeSides in prepare before searching, because the search and draw both read the points it
 * sets.
 */
package com.belvovio.viewer.internal.c.a.s.c.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.path2.PathSink;
import com.belvovio.viewer.internal.path2.StrokeItem;
import java.util.Iterator;

abstract public class BaseRoundCap extends CapBase {

    protected FloatPoint controlPoint;
    protected FloatPoint offsetPoint;
    protected Intersection firstIntersection;
    protected Intersection secondIntersection;

    protected BaseRoundCap(float strokeWidth, PathSink path,
                           FloatPoint firstPoint, FloatPoint secondPoint,
                           FloatPoint thirdPoint, FloatPoint fourthPoint) {
        super(strokeWidth, path, firstPoint, secondPoint, thirdPoint, fourthPoint);
    }

    /**
     * The centre is pointB itself, and controlPoint lies one strokeWidth above it (smaller y), at
     * the top of the circle.
     */
    protected void computeSides(FloatPoint pointA, FloatPoint pointB) {
        float pointBx = pointB.getX();
        float pointBy = pointB.getY();
        float pointC1x = pointBx;
        float pointC1y = pointBy - strokeWidth;
        offsetPoint = new FloatPoint(pointBx, pointBy);
        controlPoint = new FloatPoint(pointC1x, pointC1y);
    }

    @Override
    public void draw() {
        //circle converted to cubic bezier segments
        float K = 0.5522848f;
        float d = strokeWidth;
        float c = d * K;
        float F = controlPoint.getX();
        float G = controlPoint.getY();
        path.appendMoveTo(F, G);
        path.cubicTo(F, G, F + c, G, F + d, G + d - c, F + d, G + d);
        path.cubicTo(F + d, G + d, F + d, G + d + c, F + c, G + 2 * d, F, G + 2 * d);
        path.cubicTo(F, G + 2 * d, F - c, G + 2 * d, F - d, G + d + c, F - d, G + d);
        path.cubicTo(F - d, G + d, F - d, G + d - c, F - c, G, F, G);
    }

    /**
     * Stops at the first pair of consecutive end points whose line meets the circle and keeps the
     * last crossing of that pair. The index n - 1 leaves the pair's end item in place: items P0,
     * P1, P2 with the hit on P1-P2 give n = 3 and index 2. With no hit, the index is the number of
     * items read.
     */
    protected Intersection findCircleIntersection(Iterator<StrokeItem> list) {
        FloatPoint intersection = null;
        FloatPoint previousPoint = null;
        int n = 0;

        while (intersection == null && list.hasNext()) {
            ++n;
            FloatPoint nextPoint = list.next().getEndPoint();
            // close items have no end point
            if (nextPoint == null)
                continue;
            if (previousPoint != null) {
                FloatPoint[] xPoints = circleLineIntersection(previousPoint, nextPoint, offsetPoint, strokeWidth);
                if (xPoints.length > 0) {
                    intersection = xPoints[xPoints.length - 1];
                    // A zero-length pair makes u1 zero in circleLineIntersection and yields NaN
                    // coordinates, which are dropped here so the walk goes on.
                    if (Float.isNaN(intersection.getX()) || Float.isNaN(intersection.getX()))
                        intersection = null;
                }
            }
            previousPoint = nextPoint;
        }
        return new Intersection(intersection, intersection == null ? n : n - 1);
    }

    /**
     * Solves |p + t(q - p) - m| = radius, giving t = D ± H, where i1 takes D - H and i2 takes D +
     * H. The later element therefore lies farther toward q. Example: p=(0,0), q=(10,0), m=(5,0),
     * radius 2 gives D = 0.5, H = 0.2 and the points (3,0) and (7,0).
     */
    private static FloatPoint[] circleLineIntersection(FloatPoint p, FloatPoint q, FloatPoint m, float radius) {
        float a, b, c, d, u1, u2;
        FloatPoint i1, i2;

        a = q.getX() - p.getX();
        b = q.getY() - p.getY();
        c = m.getX() - p.getX();
        d = m.getY() - p.getY();

        u1 = a * a + b * b;
        u2 = a * c + b * d;
        float u3 = c * c + d * d - radius * radius;
        float D = u2 / u1;
        float H = D * D - u3 / u1;
        if (H < 0)
            return new FloatPoint[0];

        H = (float) Math.sqrt(H);
        u1 = -D + H;
        u2 = -D - H;
        i1 = new FloatPoint(p.getX() - a * u1, p.getY() - b * u1);
        if (H == 0)
            return new FloatPoint[] { i1 };

        i2 = new FloatPoint(p.getX() - a * u2, p.getY() - b * u2);
        return new FloatPoint[] { i1, i2 };
    }
}
