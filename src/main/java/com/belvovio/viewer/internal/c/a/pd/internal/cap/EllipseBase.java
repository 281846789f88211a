/*
 * Provides a circular cap of radius thickness around edgePoint. setEndpoints places the circle,
 * render draws it as four cubic Bézier quarter arcs, and findHit walks an edge's items to the
 * first pair whose segment the circle crosses. Subclasses must call setEndpoints before findHit or
 * render, because both read edgePoint and center.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cap;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.PathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.StrokeItem;

import java.util.Iterator;

public abstract class EllipseBase extends ShapeBase {
    protected PointF2 center;
    protected PointF2 edgePoint;
    protected HitResult hitStart;
    protected HitResult hitEnd;

    protected EllipseBase(float thickness, PathBuilder path, PointF2 startPoint, PointF2 endPoint,
                          PointF2 centerPoint, PointF2 anchorPoint) {
        super(thickness, path, startPoint, endPoint, centerPoint, anchorPoint);
    }

    /**
     * Only end is used: edgePoint is end, and center is the circle's point of least y, not its
     * middle. For example, end (5,5) with thickness 2 gives center (5,3).
     */
    protected void setEndpoints(PointF2 anchor, PointF2 end) {
        float radius = this.thickness;
        float x = end.getX();
        float y = end.getY();
        float centerX = x;
        float centerY = y - radius;

        this.edgePoint = new PointF2(x, y);
        this.center = new PointF2(centerX, centerY);
    }

    @Override
    public void render() {
        final float KAPPA = 0.5522848f; // 4 * (√2 - 1) / 3;
        float r = this.thickness;
        float rk = r * KAPPA;
        float cx = this.center.getX();
        float cy = this.center.getY();

        // Goes from center through (cx+r, cy+r), (cx, cy+2r) and (cx-r, cy+r) back to center. Each
        // curveToLeft repeats the current point as its first pair.
        path.moveToLeft(cx, cy);
        path.curveToLeft(cx, cy, cx + rk, cy, cx + r, cy + r - rk, cx + r, cy + r);
        path.curveToLeft(cx + r, cy + r, cx + r, cy + r + rk, cx + rk, cy + 2.0f * r, cx, cy + 2.0f * r);
        path.curveToLeft(cx, cy + 2.0f * r, cx - rk, cy + 2.0f * r, cx - r, cy + r + rk, cx - r, cy + r);
        path.curveToLeft(cx - r, cy + r, cx - r, cy + r - rk, cx - rk, cy, cx, cy);
    }

    /**
     * Counts items like findIntersection. The circle has radius thickness around edgePoint. The
     * first pair whose segment holds the last root of its line with the circle is taken.
     */
    protected HitResult findHit(Iterator<StrokeItem> iterator) {
        PointF2 hitPoint = null;
        int hitIndex = 0;
        PointF2 prevPoint = null;
        while (hitPoint == null && iterator.hasNext()) {
            // Items with a null point still add to the count, so the index stays a count of items.
            ++hitIndex;
            PointF2 current = iterator.next().getPoint();
            // close items have no end point
            if (current == null) {
                continue;
            }
            if (prevPoint != null) {
                PointF2[] result = intersectCircle(prevPoint, current, this.edgePoint, this.thickness);
                if (result.length > 0) {
                    // Takes the root farther along the direction from prevPoint to current. If
                    // prevPoint equals current, a is zero and both roots are NaN, so the check
                    // below drops them.
                    hitPoint = result[result.length - 1];
                    if (Float.isNaN(hitPoint.getX()) || Float.isNaN(hitPoint.getX()) || !onSegment(prevPoint, current, hitPoint)) {
                        hitPoint = null;
                    }
                }
            }
            prevPoint = current;
        }
        return new HitResult(hitPoint, hitPoint == null ? hitIndex : hitIndex - 1);
    }

    // Whether q, a point on the line through p1 and p2, lies between p1 and p2.
    private static boolean onSegment(final PointF2 p1, final PointF2 p2, final PointF2 q) {
        // s is the dot product of q-p1 with p2-p1. A value from 0 to the squared length means q
        // lies between the two ends.
        float nx = p2.getX() - p1.getX();
        float ny = p2.getY() - p1.getY();
        float s = (q.getX() - p1.getX()) * nx + (q.getY() - p1.getY()) * ny;
        return s >= 0 && s <= nx * nx + ny * ny;
    }

    /**
     * Solves |pLineStart + t(pLineEnd - pLineStart) - circleCenter| = r and returns the root with
     * the smaller t first. Example: line (0,0)-(4,0), center (0,0), radius 2 gives a 16, b 0, c -4
     * and disc 0.25, so the points are (-2,0) and (2,0).
     */
    private static PointF2[] intersectCircle(PointF2 pLineStart, PointF2 pLineEnd, PointF2 circleCenter, float circleRadius) {
        float dX = pLineEnd.getX() - pLineStart.getX();
        float dY = pLineEnd.getY() - pLineStart.getY();

        float ldX = circleCenter.getX() - pLineStart.getX();
        float ldY = circleCenter.getY() - pLineStart.getY();

        float a = dX * dX + dY * dY;
        float b = dX * ldX + dY * ldY;
        float c = ldX * ldX + ldY * ldY - circleRadius * circleRadius;

        // discriminant
        float disc = (b / a) * (b / a) - (c / a);

        if (disc < 0.0) {
            return new PointF2[0];
        }

        float sqrtdisc = (float) Math.sqrt(disc);
        float t1 = (-b / a) + sqrtdisc;
        float t2 = (-b / a) - sqrtdisc;

        // Subtracting t1 gives the parameter b/a - sqrtdisc, which is the root nearer the line
        // start.
        PointF2 start1 = new PointF2(pLineStart.getX() - t1 * dX, pLineStart.getY() - t1 * dY);

        if (disc == 0.0)
            return new PointF2[]{start1};

        PointF2 start2 = new PointF2(pLineStart.getX() - t2 * dX, pLineStart.getY() - t2 * dY);
        return new PointF2[]{start1, start2};
    }
}
