/*
 * Builds the corners of a square cap centred on a segment end point and finds where the stroke
 * crosses its rear edge. computeCorners sets corner1 to corner4, and findIntersection searches
 * against the edge from corner1 to corner3. The hit fields hold the results for subclasses.
 */
package com.belvovio.viewer.internal.imaging.drawing.render.internal.caps;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.PathSink;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.StrokeItem;

import java.util.Iterator;

public abstract class CellType extends ArchiveException {

    protected CellType(float radius,
                       PathSink path,
                       FloatPoint firstSegmentPointA,
                       FloatPoint firstSegmentPointB,
                       FloatPoint segmentPointA,
                       FloatPoint segmentPointB) {
        super(radius, path, firstSegmentPointA, firstSegmentPointB, segmentPointA, segmentPointB);
    }

    /**
     * Builds a square of side 1.5 * radius. (x1,y1) lies 0.75 * radius back toward pointA and
     * (x2,y2) the same distance beyond pointB, and each gets a corner on either side at that
     * distance: corner1 and corner3 at the rear, corner2 and corner4 at the front. Example: pointA
     * (0,0), pointB (10,0) and radius 4 give corner1 (7,3), corner2 (13,3), corner3 (7,-3) and
     * corner4 (13,-3).
     */
    protected void computeCorners(FloatPoint pointA, FloatPoint pointB) {
        float dist = 1.5f * radius / 2;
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
            corner = normalizeTo(new FloatPoint(-axis.getY() / axis.getX(), 1), dist);
        } else {
            corner = normalizeTo(new FloatPoint(1, -axis.getX() / axis.getY()), dist);
        }
        float cx = Math.abs(corner.getX());
        float cy = Math.abs(corner.getY());
        // The signs of the axis choose which side gets corner1 and corner2 and which gets corner3
        // and corner4.
        if (axis.getX() > 0) {
            if (axis.getY() > 0) {
                corner1 = new FloatPoint(x1 - cx, y1 + cy);
                corner2 = new FloatPoint(x2 - cx, y2 + cy);
                corner3 = new FloatPoint(x1 + cx, y1 - cy);
                corner4 = new FloatPoint(x2 + cx, y2 - cy);
            } else {
                corner1 = new FloatPoint(x1 + cx, y1 + cy);
                corner2 = new FloatPoint(x2 + cx, y2 + cy);
                corner3 = new FloatPoint(x1 - cx, y1 - cy);
                corner4 = new FloatPoint(x2 - cx, y2 - cy);
            }
        } else {
            if (axis.getY() > 0) {
                corner1 = new FloatPoint(x1 - cx, y1 - cy);
                corner2 = new FloatPoint(x2 - cx, y2 - cy);
                corner3 = new FloatPoint(x1 + cx, y1 + cy);
                corner4 = new FloatPoint(x2 + cx, y2 + cy);
            } else {
                corner1 = new FloatPoint(x1 + cx, y1 - cy);
                corner2 = new FloatPoint(x2 + cx, y2 - cy);
                corner3 = new FloatPoint(x1 - cx, y1 + cy);
                corner4 = new FloatPoint(x2 - cx, y2 + cy);
            }
        }
    }

    /**
     * corner1 to corner3 is the rear edge, lying across the stroke 0.75 * radius behind pointB.
     */
    protected ElementHandler findIntersection(Iterator<StrokeItem> i) {
        return findCrossing(corner1, corner3, i);
    }

    protected FloatPoint corner1;
    protected FloatPoint corner2;
    protected FloatPoint corner3;
    protected FloatPoint corner4;

    protected ElementHandler hitFirst;
    protected ElementHandler hitSecond;
}
