package com.belvovio.viewer.internal.c.a.e.a.caps;

import com.belvovio.viewer.internal.c.a.e.a.path.PathBuilder;
import com.belvovio.viewer.internal.c.a.e.a.path.PathItem;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;

import java.util.Iterator;

/**
 * Key points of a square cap. This class only computes the key points and finds necessary intersections
 * while the drawing is done by subclasses.
 */
public abstract class SquareCap extends StrokeSegment {

    protected FloatPoint tip;
    protected FloatPoint pivot;
    protected FloatPoint leftEdge;
    protected FloatPoint rightEdge;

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
    protected SquareCap(float strokeWidth, PathBuilder path, FloatPoint startPoint,
                        FloatPoint controlPoint1, FloatPoint controlPoint2, FloatPoint endPoint) {
        super(strokeWidth, path, startPoint, controlPoint1, controlPoint2, endPoint);

    }

    /**
     * Computes the points of the square cap.
     *
     * @param previewPoint The preceding point, which gives the direction
     * @param middlePoint The point the cap is placed at
     */
    protected void computeOutline(FloatPoint previewPoint, FloatPoint middlePoint) {

        // Find distance from edge to square midpoint
        float factor;

        // Widths of 1 or less use sqrt(4.5), about 2.12, as the distance multiplier; wider strokes
        // use strokeWidth itself.
        if (strokeWidth <= 1) {

            factor = (float) Math.sqrt(4.5); // special case for stroke width 1 or less

        } else {

            factor = 1;

        }

        float totalWidth = factor * strokeWidth;
        float localWidth = factor * strokeWidth;

        // Calculate new start point
        float localYDiff = Math.abs(previewPoint.getY() - middlePoint.getY()); // Height from start
        float localXDiff = Math.abs(previewPoint.getX() - middlePoint.getX()); // Width from start

        float hypotenuse = (float) Math.sqrt(localXDiff * localXDiff + localYDiff * localYDiff);

        float sin = localYDiff / hypotenuse;
        float cos = localXDiff / hypotenuse;

        float xDiff = totalWidth * cos;
        float yDiff = totalWidth * sin;

        // start is totalWidth back toward previewPoint, and the tip (endX, endY) is the same
        // distance forward, mirrored through middlePoint.
        float startX = (previewPoint.getX() < middlePoint.getX()) ? middlePoint.getX() - xDiff : middlePoint.getX() + xDiff;
        float startY = (previewPoint.getY() < middlePoint.getY()) ? middlePoint.getY() - yDiff : middlePoint.getY() + yDiff;

        float endX = (previewPoint.getX() < middlePoint.getX()) ? middlePoint.getX() + xDiff : middlePoint.getX() - xDiff;
        float endY = (previewPoint.getY() < middlePoint.getY()) ? middlePoint.getY() + yDiff : middlePoint.getY() - yDiff;

        FloatPoint start = new FloatPoint(startX, startY);

        // Direction from the new start point to the middle point
        FloatPoint barrier = new FloatPoint(middlePoint.getX() - start.getX(), middlePoint.getY() - start.getY());

        FloatPoint other;

        // Vector perpendicular to that direction
        if (barrier.getY() == 0) {

            other = new FloatPoint(-barrier.getY() / barrier.getX(), 1);

        } else {

            other = new FloatPoint(1, -barrier.getX() / barrier.getY());

        }

        // Unlike the bevel, the edge points are offset from middlePoint rather than from start.
        // Example: previewPoint (0,0), middlePoint (10,0) and strokeWidth 2 give start and pivot
        // (8,0), tip (12,0), leftEdge (10,2) and rightEdge (10,-2).
        other = scaleVector(other, strokeWidth * factor);

        float vectorXAbs = Math.abs(other.getX());
        float vectorYAbs = Math.abs(other.getY());

        // Determine edge points
        if (barrier.getX() > 0) {

            if (barrier.getY() > 0) {

                leftEdge = new FloatPoint(middlePoint.getX() - vectorXAbs, middlePoint.getY() + vectorYAbs);
                rightEdge = new FloatPoint(middlePoint.getX() + vectorXAbs, middlePoint.getY() - vectorYAbs);

            } else {

                leftEdge = new FloatPoint(middlePoint.getX() + vectorXAbs, middlePoint.getY() + vectorYAbs);
                rightEdge = new FloatPoint(middlePoint.getX() - vectorXAbs, middlePoint.getY() - vectorYAbs);


            }

        } else {

            if (barrier.getY() > 0) {

                leftEdge = new FloatPoint(middlePoint.getX() - vectorXAbs, middlePoint.getY() - vectorYAbs);
                rightEdge = new FloatPoint(middlePoint.getX() + vectorXAbs, middlePoint.getY() + vectorYAbs);

            } else {

                leftEdge = new FloatPoint(middlePoint.getX() + vectorXAbs, middlePoint.getY() - vectorYAbs);
                rightEdge = new FloatPoint(middlePoint.getX() - vectorXAbs, middlePoint.getY() + vectorYAbs);

            }

        }

        tip = new FloatPoint(endX, endY);

        // The pivot is start, the point behind middlePoint, and findIntersectionWith measures its
        // segments from there.
        pivot = new FloatPoint(start.getX(), start.getY());

    }

    /**
     * Finds where the segment from the pivot to the given vertex crosses the path.
     */
    protected IntersectionResult findIntersectionWith(FloatPoint vertice, Iterator<PathItem> et) {

        return findIntersection(pivot, vertice, et);

    }

}
