/*
 * Builds a circular cap. computeCorners puts the centre at a segment end point, draw outlines the
 * full circle as four cubic curves, and findIntersection finds where a side of the stroke leaves
 * that circle. Subclasses keep the search results in hitFirst and hitSecond and trim the path by
 * their counts.
 */
package com.belvovio.viewer.internal.imaging.drawing.render.internal.caps;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.PathSink;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.StrokeItem;

import java.util.Iterator;

public abstract class BasicAllocator extends ArchiveException {

    protected BasicAllocator(float radius,
                             PathSink path,
                             FloatPoint firstSegmentPointA,
                             FloatPoint firstSegmentPointB,
                             FloatPoint segmentPointA,
                             FloatPoint segmentPointB) {
        super(radius, path, firstSegmentPointA, firstSegmentPointB, segmentPointA, segmentPointB);
    }

    protected void computeCorners(FloatPoint pointA, FloatPoint pointB) {
        float r = radius;

        corner2 = new FloatPoint(pointB.getX(), pointB.getY());

        corner1 = new FloatPoint(
                pointB.getX(),
                pointB.getY() - r);
    }

    @Override
    public void draw() {
        // Bezier control-point factor for a quarter circle
        float k = 0.5522848f;
        float r = radius;
        float r2 = r * k;

        float x0 = corner1.getX();
        float y0 = corner1.getY();

        // Starting at the top point, the four curves pass (x0+r, y0+r), (x0, y0+2r) and (x0-r,
        // y0+r) and end back at the start, tracing a circle of radius r around corner2. Example:
        // centre (5,5) and radius 2 give (5,3), (7,5), (5,7) and (3,5).
        path.jumpTo(x0, y0);
        path.cubicTo(x0, y0,
                x0 + r2, y0,
                x0 + r, y0 + r - r2,
                x0 + r, y0 + r);
        path.cubicTo(x0 + r, y0 + r,
                x0 + r, y0 + r + r2,
                x0 + r2, y0 + 2 * r,
                x0, y0 + 2 * r);
        path.cubicTo(x0, y0 + 2 * r,
                x0 - r2, y0 + 2 * r,
                x0 - r, y0 + r + r2,
                x0 - r, y0 + r);
        path.cubicTo(x0 - r, y0 + r,
                x0 - r, y0 + r - r2,
                x0 - r2, y0,
                x0, y0);
    }

    /**
     * Uses the same walk and count rule as findCrossing, but intersects each line between
     * consecutive points with the circle around corner2. It keeps the crossing farther along that
     * line if it lies on the segment and drops NaN results, which come from coincident points.
     */
    protected ElementHandler findIntersection(Iterator<StrokeItem> i) {
        FloatPoint hit = null;
        int count = 0;
        FloatPoint prev = null;
        while (hit == null && i.hasNext()) {
            count++;
            StrokeItem item = i.next();
            FloatPoint curr = item.toPoint();
            // close items have no end point
            if (curr == null) {
                continue;
            }
            if (prev != null) {
                FloatPoint[] points = intersectCircle(prev, curr, corner2, radius);
                if (points.length > 0) {
                    hit = points[points.length - 1];
                    if (Float.isNaN(hit.getX()) || Float.isNaN(hit.getX()) || !onSegment(prev, curr, hit)) {
                        hit = null;
                    }
                }
            }
            prev = curr;
        }
        if (hit == null) {
            return new ElementHandler(null, count);
        } else {
            return new ElementHandler(hit, count - 1);
        }
    }

    // Top point and centre of the circle
    protected FloatPoint corner1;
    protected FloatPoint corner2;

    protected ElementHandler hitFirst;
    protected ElementHandler hitSecond;

    // Whether q, a point on the line through p1 and p2, lies between p1 and p2.
    private static boolean onSegment(final FloatPoint p1, final FloatPoint p2, final FloatPoint q) {
        // s is the projection of q scaled by the segment length, running from 0 at p1 to the
        // squared length at p2. Example: p1 (0,0), p2 (10,0) and q (7,0) give s 70, which lies
        // within 0 to 100.
        float nx = p2.getX() - p1.getX();
        float ny = p2.getY() - p1.getY();
        float s = (q.getX() - p1.getX()) * nx + (q.getY() - p1.getY()) * ny;
        return s >= 0 && s <= nx * nx + ny * ny;
    }

    // Intersections of the line through p1 and p2 with the circle of radius r around p3
    private static FloatPoint[] intersectCircle(FloatPoint p1, FloatPoint p2, FloatPoint p3, float r) {

        float dx = p2.getX() - p1.getX();
        float dy = p2.getY() - p1.getY();
        float ox = p3.getX() - p1.getX();
        float oy = p3.getY() - p1.getY();
        float a = dx * dx + dy * dy;
        float b = dx * ox + dy * oy;
        float c = ox * ox + oy * oy - r * r;
        // Solves for t in p1 + t * (p2 - p1): proj is where the centre projects onto the line and
        // the square root of dis is the half-width, so the points sit at proj minus and plus that
        // root, point2 being the farther one. Example: p1 (0,0), p2 (10,0), centre (5,0) and r 2
        // give proj 0.5, dis 0.04 and the points (3,0) and (7,0).
        float proj = b / a;
        float dis = proj * proj - c / a;
        if (dis < 0) {
            return new FloatPoint[0];
        } else {
            float sqrtdis = (float) Math.sqrt(dis);
            float psum = -proj + sqrtdis;
            float mdif = -proj - sqrtdis;
            FloatPoint point1 = new FloatPoint(p1.getX() - dx * psum, p1.getY() - dy * psum);
            if (dis == 0) {
                return new FloatPoint[]{point1};
            } else {
                FloatPoint point2 = new FloatPoint(p1.getX() - dx * mdif, p1.getY() - dy * mdif);
                return new FloatPoint[]{point1, point2};
            }
        }
    }
}
