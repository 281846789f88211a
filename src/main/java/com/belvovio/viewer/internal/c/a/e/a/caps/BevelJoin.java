package com.belvovio.viewer.internal.c.a.e.a.caps;

import com.belvovio.viewer.internal.c.a.e.a.path.PathBuilder;
import com.belvovio.viewer.internal.c.a.e.a.path.PathItem;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;

import java.util.Iterator;

/**
 * Key points of a bevel-style outline; the drawing is done by subclasses.
 */
public abstract class BevelJoin extends StrokeSegment {

    protected FloatPoint pivot;
    protected FloatPoint outerStart;
    protected FloatPoint outerEnd;
    protected IntersectionResult startIntersection;
    protected IntersectionResult endIntersection;

    /**
     * Constructs the stroke
     *
     * @param strokeWidth  The width of the stroke
     * @param path The path builder the outline is drawn to
     * @param startPoint   The starting point of the path in this segment
     * @param controlPoint1   The first control point of the segment of the path
     * @param controlPoint2   The second control point of the segment of the path
     * @param endPoint     The end point of the path in this segment
     */
    protected BevelJoin(float strokeWidth, PathBuilder path, FloatPoint startPoint,
                        FloatPoint controlPoint1, FloatPoint controlPoint2, FloatPoint endPoint) {
        super(strokeWidth, path, startPoint, controlPoint1, controlPoint2, endPoint);
    }

    /**
     * Computes the points of the bevel outline.
     *
     * @param previewPoint The preceding point, which gives the direction
     * @param middlePoint The point the outline is placed at
     */
    protected void computeOutline(FloatPoint previewPoint, FloatPoint middlePoint) {

        // Find distance to bevel quad midpoint
        float totalWidth = 2 * strokeWidth;
        // localWidth equals sqrt(3) * strokeWidth; for strokeWidth 2 it is about 6.93.
        float localWidth = (float) Math.sqrt(3) * totalWidth / 2;

        // Calculate new start point
        float localYDiff = Math.abs(previewPoint.getY() - middlePoint.getY()); // Height from start
        float localXDiff = Math.abs(previewPoint.getX() - middlePoint.getX()); // Width from start

        // previewPoint must differ from middlePoint; otherwise hypotenuse is 0 and sin and cos are
        // NaN.
        float hypotenuse = (float) Math.sqrt(localXDiff * localXDiff + localYDiff * localYDiff);

        float sin = localYDiff /  hypotenuse;
        float cos = localXDiff /  hypotenuse;

        float xDiff = localWidth * cos;
        float yDiff = localWidth * sin;

        // start lies localWidth from middlePoint, back toward previewPoint along the same
        // direction.
        float startX = (previewPoint.getX() < middlePoint.getX()) ? middlePoint.getX() - xDiff : middlePoint.getX() + xDiff;
        float startY = (previewPoint.getY() < middlePoint.getY()) ? middlePoint.getY() - yDiff : middlePoint.getY() + yDiff;
        FloatPoint start = new FloatPoint(startX, startY);

        // Direction from the new start point to the middle point
        FloatPoint barrier = new FloatPoint(middlePoint.getX() - start.getX(), middlePoint.getY() - start.getY());

        FloatPoint other;

        // Vector perpendicular to that direction
        if (barrier.getY() == 0) {

            // With a zero y component this evaluates to (0, 1), possibly with a negative zero,
            // which is perpendicular to a horizontal barrier.
            other = new FloatPoint(-barrier.getY() / barrier.getX(), 1);

        } else {

            // Its dot product with barrier is bx - bx = 0.
            other = new FloatPoint(1, -barrier.getX() / barrier.getY());

        }

        other = scaleVector(other, strokeWidth);

        float vectorXAbs = Math.abs(other.getX());
        float vectorYAbs = Math.abs(other.getY());

        // Determine edge points
        if (barrier.getX() > 0) {

            // outerStart and outerEnd lie strokeWidth on either side of start, perpendicular to
            // barrier. The quadrant of barrier decides which side becomes outerStart.
            if (barrier.getY() > 0) {

                outerStart = new FloatPoint(start.getX() - vectorXAbs, start.getY() + vectorYAbs);
                outerEnd = new FloatPoint(start.getX() + vectorXAbs, start.getY() - vectorYAbs);

            } else {

                outerStart = new FloatPoint(start.getX() + vectorXAbs, start.getY() + vectorYAbs);
                outerEnd = new FloatPoint(start.getX() - vectorXAbs, start.getY() - vectorYAbs);

            }

        } else {

            if (barrier.getY() > 0) {

                outerStart = new FloatPoint(start.getX() - vectorXAbs, start.getY() - vectorYAbs);
                outerEnd = new FloatPoint(start.getX() + vectorXAbs, start.getY() + vectorYAbs);

            } else {

                outerStart = new FloatPoint(start.getX() + vectorXAbs, start.getY() - vectorYAbs);
                outerEnd = new FloatPoint(start.getX() - vectorXAbs, start.getY() + vectorYAbs);

            }

        }

        // The pivot is a copy, so later changes to middlePoint do not move it.
        pivot = new FloatPoint(middlePoint.getX(), middlePoint.getY());

    }

    /**
     * Finds where the segment between the outer points crosses the path.
     */
    protected IntersectionResult findJoinIntersection(Iterator<PathItem> et) {

        return findIntersection(outerStart, outerEnd, et);

    }

}
