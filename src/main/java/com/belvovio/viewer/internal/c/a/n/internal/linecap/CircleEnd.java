/*
 * Builds a round line end: computeGeometry places a circle whose radius is the stroke width,
 * centred on the given end point, and paintCap appends that circle to the path builder as four
 * cubic Bézier quarters. findCircleIntersection walks a sequence of path items and stops at the
 * first segment that meets the circle. computeGeometry must run before paintCap or
 * findCircleIntersection, since both read the tip and center it sets. The width, the builder and
 * the copied stroke sides come from LineEndBase.
 */
package com.belvovio.viewer.internal.c.a.n.internal.linecap;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathItem;

import java.util.Iterator;

public abstract class CircleEnd extends LineEndBase {
    protected FloatPoint tip;
    protected FloatPoint center;
    protected Intersection circleIntersection;
    protected Intersection leftIntersection;

    protected CircleEnd(
            float width,
            PathBuilder path,
            FloatPoint startPoint,
            FloatPoint point2,
            FloatPoint point3,
            FloatPoint point4
    ) {
        super(width, path, startPoint, point2, point3, point4);
    }

    /**
     * Sets center to endPoint and tip to the point one radius above it (smaller y); with width 2
     * and endPoint (10,10), center is (10,10) and tip is (10,8).
     */
    protected void computeGeometry(FloatPoint startPoint, FloatPoint endPoint) {
        float circleRadius = width;
        float tipPointX = endPoint.getX();
        float tipPointY = endPoint.getY() - circleRadius;
        float circleCenterX = endPoint.getX();
        float circleCenterY = endPoint.getY();

        this.center = new FloatPoint(circleCenterX, circleCenterY);
        this.tip = new FloatPoint(tipPointX, tipPointY);
    }

    @Override
    public void paintCap() {
        // Standard factor for approximating a quarter circle with one cubic Bézier: each control
        // point sits r times this value from its end point, along the tangent.
        final float kappa_4 = 0.5522848f;
        float r = width;
        float rk = r * kappa_4;
        float x = this.tip.getX();
        float y = this.tip.getY();

        // From the tip, the four curves pass through (x+r, y+r), (x, y+2r) and (x-r, y+r) and
        // return to the tip, which puts the circle's centre at (x, y+r), the end point stored by
        // computeGeometry.
        this.path.moveToLast(x, y);
        this.path.cubicToLast(x, y, x + rk, y, x + r, y + r - rk, x + r, y + r);
        this.path.cubicToLast(x + r, y + r, x + r, y + r + rk, x + rk, y + 2 * r, x, y + 2 * r);
        this.path.cubicToLast(x, y + 2 * r, x - rk, y + 2 * r, x - r, y + r + rk, x - r, y + r);
        this.path.cubicToLast(x - r, y + r, x - r, y + r - rk, x - rk, y, x, y);
    }

    /**
     * Walks items from the iterator's current position, testing each segment between consecutive
     * end points against the circle, and stops at the first segment that yields a point. Close
     * items are counted but neither start nor end a segment. The count is the number of items read
     * before the item that ends the hit segment, or every item read if nothing hit; for move A,
     * line B, line C with the hit on A to B, two items are read and the count is 1.
     */
    protected Intersection findCircleIntersection(Iterator<PathItem> i) {
        FloatPoint intersection = null;
        int segments = 0;
        FloatPoint prevPoint = null;
        while (intersection == null && i.hasNext()) {
            segments++;
            PathItem pathItem = i.next();
            FloatPoint currentPoint = pathItem.endPoint();
            if (currentPoint == null) {
                // close items have no end point
                continue;
            }

            if (prevPoint != null) {
                FloatPoint[] intersections = circleLineIntersections(prevPoint, currentPoint, this.center, width);
                if (intersections.length > 0) {
                    // When there are two points, the last one lies at the larger line parameter,
                    // further along the direction from the segment's start to its end.
                    intersection = intersections[intersections.length - 1];
                    // Points come out NaN when the two segment ends coincide, because the
                    // quadratic's leading coefficient is then zero and b / a is 0 / 0; such a
                    // point is dropped and the walk continues.
                    if (Float.isNaN(intersection.getX()) || Float.isNaN(intersection.getX())) {
                        intersection = null;
                    }
                }
            }
            prevPoint = currentPoint;
        }
        return new Intersection(
                intersection,
                intersection == null ?
                        segments :
                        segments - 1);
    }

    /**
     * Solves |lineFrom + t * (lineTo - lineFrom) - center| = r, whose roots are i - root and i +
     * root. The returned points lie on the whole line through the two points, not only between
     * them. A tangent (j exactly 0) gives one point and a miss gives an empty array.
     */
    private static FloatPoint[] circleLineIntersections(
            FloatPoint lineFrom,
            FloatPoint lineTo,
            FloatPoint center,
            float r
    ) {
        float deltaX = lineTo.getX() - lineFrom.getX();
        float deltaY = lineTo.getY() - lineFrom.getY();

        float offsetX = center.getX() - lineFrom.getX();
        float offsetY = center.getY() - lineFrom.getY();

        // Quadratic in the line parameter; a negative discriminant means no hit
        float a = deltaX * deltaX + deltaY * deltaY;
        float b = deltaX * offsetX + deltaY * offsetY;
        float c = offsetX * offsetX + offsetY * offsetY - r * r;

        // Example: from (0,0) to (4,0), centre (2,0), r 1: a is 16, b 8, c 3, i 0.5, j 0.25 -
        // 0.1875 = 0.0625, root 0.25, giving the points (1,0) and (3,0).
        float i = b / a;
        float j = i * i - c / a;

        if (j < 0) {
            return new FloatPoint[0];
        }

        float root = (float) Math.sqrt(j);
        float t1 = -i + root;
        float t2 = -i - root;

        FloatPoint result1 = new FloatPoint(lineFrom.getX() - t1 * deltaX, lineFrom.getY() - t1 * deltaY);

        if (j == 0) {
            return new FloatPoint[] { result1 };
        }
        FloatPoint result2 = new FloatPoint(lineFrom.getX() - t2 * deltaX, lineFrom.getY() - t2 * deltaY);
        return new FloatPoint[] { result1, result2 };
    }
}
