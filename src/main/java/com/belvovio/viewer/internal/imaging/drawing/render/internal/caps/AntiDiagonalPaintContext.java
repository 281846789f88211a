/*
 * Builds the corners of a diamond cap centred on a segment end point and finds where each side of
 * the stroke crosses one of the diamond's rear edges. computeCorners sets corner1 to corner4, and
 * findIntersection searches against the edge from corner2 to a side corner the caller passes in.
 * Subclasses keep the results in hitFirst and hitSecond.
 */
package com.belvovio.viewer.internal.imaging.drawing.render.internal.caps;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.PathSink;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.StrokeItem;

import java.util.Iterator;

public abstract class AntiDiagonalPaintContext extends ArchiveException {

    protected AntiDiagonalPaintContext(float radius,
                                       PathSink path,
                                       FloatPoint firstSegmentPointA,
                                       FloatPoint firstSegmentPointB,
                                       FloatPoint segmentPointA,
                                       FloatPoint segmentPointB) {
        super(radius, path, firstSegmentPointA, firstSegmentPointB, segmentPointA, segmentPointB);
    }

    /**
     * Builds a diamond centred on pointB with half-diagonal radius * scale: corner2 lies back
     * toward pointA, corner1 lies beyond pointB, and corner3 and corner4 sit to the sides. Radii
     * up to 1 are enlarged by the square root of 4.5, so radius 0.5 gives about 1.061, while
     * radius 2 gives 2. Example: pointA (0,0), pointB (10,0) and radius 2 give corner1 (12,0),
     * corner2 (8,0), corner3 (10,2) and corner4 (10,-2).
     */
    protected void computeCorners(FloatPoint pointA, FloatPoint pointB) {
        float scale = radius <= 1 ? (float) Math.sqrt(4.5) : 1;
        float dist = radius * 1 * scale;
        float dy1 = Math.abs(pointA.getY() - pointB.getY());
        float dx1 = Math.abs(pointA.getX() - pointB.getX());
        float len1 = (float) Math.sqrt((dx1 * dx1) + (dy1 * dy1));
        float cos1 = dy1 / len1;
        float sin1 = dx1 / len1;
        float dx2 = dist * sin1;
        float dy2 = dist * cos1;
        float x0 = pointB.getX();
        float y0 = pointB.getY();
        float x1 = pointA.getX() < pointB.getX() ? x0 - dx2 : x0 + dx2;
        float y1 = pointA.getY() < pointB.getY() ? y0 - dy2 : y0 + dy2;
        float x2 = pointA.getX() < pointB.getX() ? x0 + dx2 : x0 - dx2;
        float y2 = pointA.getY() < pointB.getY() ? y0 + dy2 : y0 - dy2;
        FloatPoint axis = new FloatPoint(x0 - x1, y0 - y1);
        FloatPoint corner;
        if (axis.getY() == 0) {
            corner = normalizeTo(new FloatPoint(-axis.getY() / axis.getX(), 1), radius * scale);
        } else {
            corner = normalizeTo(new FloatPoint(1, -axis.getX() / axis.getY()), radius * scale);
        }
        float cx = Math.abs(corner.getX());
        float cy = Math.abs(corner.getY());
        if (axis.getX() > 0) {
            if (axis.getY() > 0) {
                corner3 = new FloatPoint(x0 - cx, y0 + cy);
                corner4 = new FloatPoint(x0 + cx, y0 - cy);
            } else {
                corner3 = new FloatPoint(x0 + cx, y0 + cy);
                corner4 = new FloatPoint(x0 - cx, y0 - cy);
            }
        } else {
            if (axis.getY() > 0) {
                corner3 = new FloatPoint(x0 - cx, y0 - cy);
                corner4 = new FloatPoint(x0 + cx, y0 + cy);
            } else {
                corner3 = new FloatPoint(x0 + cx, y0 - cy);
                corner4 = new FloatPoint(x0 - cx, y0 + cy);
            }
        }
        corner1 = new FloatPoint(x2, y2);
        corner2 = new FloatPoint(x1, y1);
    }

    /**
     * The edge runs from the rear corner to pointA, which callers pass as corner3 for one stroke
     * side and corner4 for the other.
     */
    protected ElementHandler findIntersection(FloatPoint pointA, Iterator<StrokeItem> i) {
        return findCrossing(corner2, pointA, i);
    }

    protected FloatPoint corner1;
    protected FloatPoint corner2;
    protected FloatPoint corner3;
    protected FloatPoint corner4;

    protected ElementHandler hitFirst;
    protected ElementHandler hitSecond;
}
