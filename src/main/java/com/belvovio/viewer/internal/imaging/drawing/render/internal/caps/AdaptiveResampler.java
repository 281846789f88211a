/*
 * Builds the corners of a triangle cap and finds where the stroke's outline crosses the triangle's
 * base. computeCorners fills corner1 to corner3 from two points of a segment, and findIntersection
 * hands the two base corners to the shared crossing search. Subclasses store the search results in
 * hitFirst and hitSecond.
 */
package com.belvovio.viewer.internal.imaging.drawing.render.internal.caps;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.PathSink;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.StrokeItem;

import java.util.Iterator;

public abstract class AdaptiveResampler extends ArchiveException {

    protected AdaptiveResampler(float radius,
                                PathSink path,
                                FloatPoint firstSegmentPointA,
                                FloatPoint firstSegmentPointB,
                                FloatPoint segmentPointA,
                                FloatPoint segmentPointB) {
        super(radius, path, firstSegmentPointA, firstSegmentPointB, segmentPointA, segmentPointB);
    }

    /**
     * Puts the tip, corner1, at pointB and the base centre radius times the square root of 3 back
     * toward pointA, with a base corner radius to either side, which makes an equilateral triangle
     * of side 2 * radius. Example: pointA (0,0), pointB (10,0) and radius 2 give corner1 (10,0),
     * base centre (6.536,0), corner2 (6.536,2) and corner3 (6.536,-2). pointA and pointB must
     * differ, or len1 is zero and the corners come out NaN.
     */
    protected void computeCorners(FloatPoint pointA, FloatPoint pointB) {
        float dist = 2 * radius * (float) Math.sqrt(3) / 2;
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
        FloatPoint axis = new FloatPoint(x0 - x1, y0 - y1);
        FloatPoint corner;
        // A horizontal axis gives the vertical direction (0,1); otherwise (1, -x/y) is
        // perpendicular to the axis. Only the magnitudes are kept, and the signs of the axis
        // decide which side each base corner goes to.
        if (axis.getY() == 0) {
            corner = normalizeTo(new FloatPoint(-axis.getY() / axis.getX(), 1), radius);
        } else {
            corner = normalizeTo(new FloatPoint(1, -axis.getX() / axis.getY()), radius);
        }
        float cx = Math.abs(corner.getX());
        float cy = Math.abs(corner.getY());
        if (axis.getX() > 0) {
            if (axis.getY() > 0) {
                corner2 = new FloatPoint(x1 - cx, y1 + cy);
                corner3 = new FloatPoint(x1 + cx, y1 - cy);
            } else {
                corner2 = new FloatPoint(x1 + cx, y1 + cy);
                corner3 = new FloatPoint(x1 - cx, y1 - cy);
            }
        } else {
            if (axis.getY() > 0) {
                corner2 = new FloatPoint(x1 - cx, y1 - cy);
                corner3 = new FloatPoint(x1 + cx, y1 + cy);
            } else {
                corner2 = new FloatPoint(x1 + cx, y1 - cy);
                corner3 = new FloatPoint(x1 - cx, y1 + cy);
            }
        }
        corner1 = new FloatPoint(x0, y0);
    }

    protected ElementHandler findIntersection(Iterator<StrokeItem> i) {
        return findCrossing(corner2, corner3, i);
    }

    // Tip and base corners of the triangle
    protected FloatPoint corner1;
    protected FloatPoint corner2;
    protected FloatPoint corner3;

    protected ElementHandler hitFirst;
    protected ElementHandler hitSecond;
}
