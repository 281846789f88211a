/*
 * Shared base of the cap shapes. It keeps the radius, the path being built, the first and last
 * segments taken from that path at construction, and the four segment points. Subclasses search
 * those segments for where each side of the stroke crosses a cap edge, trim the matching items
 * from the path's live segments, and then draw. The search and the trim methods are linked through
 * ElementHandler's count, which tells how many items to remove from the end the search started at.
 */
package com.belvovio.viewer.internal.imaging.drawing.render.internal.caps;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.PathSink;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.StrokeItem;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.StrokeSegment;
import com.belvovio.viewer.internal.imaging.drawing.render.internal.stroke.StrokeSide;

import java.util.Iterator;

public abstract class ArchiveException implements GraphicsState {

    /**
     * Result of a crossing search: the crossing point, or null if there is none. It also holds the
     * number of items to trim, which is the items passed before the crossing, or every item walked
     * when nothing was found.
     */
    protected static class ElementHandler {
        private FloatPoint point;
        private int count;

        public ElementHandler(FloatPoint point, int count) {
            this.point = point;
            this.count = count;
        }

        public FloatPoint point() {
            return point;
        }

        public int count() {
            return count;
        }
    }

    protected ArchiveException(float radius,
                               PathSink path,
                               FloatPoint firstSegmentPointA,
                               FloatPoint firstSegmentPointB,
                               FloatPoint segmentPointA,
                               FloatPoint segmentPointB) {
        this.radius = radius;
        this.path = path;
        // The crossing searches walk these segments while trimming changes path.firstSegment() and
        // path.lastSegment(). The counts therefore assume both still hold the same items in the
        // same order.
        this.firstSegmentCopy = path.firstSegment().copy();
        this.lastSegmentCopy = path.lastSegment().copy();
        this.first = firstSegmentPointA.copy();
        this.second = firstSegmentPointB.copy();
        this.third = segmentPointA.copy();
        this.fourth = segmentPointB.copy();
    }

    /**
     * Walks the items, skipping those without a point, and tests the line between each pair of
     * consecutive points against the edge cornerA to cornerB. Example: with items P1, P2 and P3
     * and the crossing on P2 to P3, the walk stops at count 3 and returns 2, so trimming removes
     * P1 and P2 and keeps P3.
     */
    protected ElementHandler findCrossing(FloatPoint cornerA,
                                          FloatPoint cornerB,
                                          Iterator<StrokeItem> i) {
        FloatPoint hit = null;
        FloatPoint prev = null;
        int count = 0;
        while (hit == null && i.hasNext()) {
            count++;
            StrokeItem item = i.next();
            FloatPoint curr = item.toPoint();
            if (curr != null) {
                if (prev != null) {
                    hit = segmentIntersection(cornerA, cornerB, prev, curr);
                }
                prev = curr;
            }
        }
        if (hit == null) {
            return new ElementHandler(null, count);
        } else {
            return new ElementHandler(hit, count - 1);
        }
    }

    protected void trimForward(StrokeSide side, int count) {
        Iterator<StrokeItem> i = side.forwardIterator();
        int n = 0;
        while (i.hasNext() && n < count) {
            i.next();
            i.remove();
            n++;
        }
    }

    protected void trimBackward(StrokeSide side, int count) {
        Iterator<StrokeItem> i = side.backwardIterator();
        int n = 0;
        while (i.hasNext() && n < count) {
            i.next();
            i.remove();
            n++;
        }
    }

    public static FloatPoint normalizeTo(FloatPoint vector, float val) {
        float len = val / (float) Math.sqrt((vector.getX() * vector.getX()) + (vector.getY() * vector.getY()));
        return new FloatPoint(vector.getX() * len, vector.getY() * len);
    }

    /**
     * Finds where segment point0 to point1 crosses segment point2 to point3 using parameters. a1
     * is their cross product, and values near zero, parallel lines included, give null. Example:
     * (0,0)-(2,0) against (1,-1)-(1,1) gives a1 -4, t 0.5, s 0.5 and the point (1,0).
     */
    public static FloatPoint segmentIntersection(FloatPoint point0, FloatPoint point1,
                                                 FloatPoint point2, FloatPoint point3) {
        float a1 = (point0.getX() - point1.getX()) * (point3.getY() - point2.getY())
                - (point0.getY() - point1.getY()) * (point3.getX() - point2.getX());
        float a2 = (point0.getX() - point2.getX()) * (point3.getY() - point2.getY())
                - (point0.getY() - point2.getY()) * (point3.getX() - point2.getX());
        float a3 = (point0.getX() - point1.getX()) * (point0.getY() - point2.getY())
                - (point0.getY() - point1.getY()) * (point0.getX() - point2.getX());
        if (Math.abs(a1) < 0.0001) {
            return null;
        }
        float t = a2 / a1;
        float s = a3 / a1;
        if (0 <= t && t <= 1 && 0 <= s && s <= 1) {
            float x = point0.getX() + t * (point1.getX() - point0.getX());
            float y = point0.getY() + t * (point1.getY() - point0.getY());
            return new FloatPoint(x, y);
        } else {
            return null;
        }
    }

    protected void swapPoints(FloatPoint p1, FloatPoint p2) {
        FloatPoint p = new FloatPoint(p1.getX(), p1.getY());
        p1.setX(p2.getX());
        p1.setY(p2.getY());
        p2.setX(p.getX());
        p2.setY(p.getY());
    }

    protected float radius;
    protected PathSink path;

    protected StrokeSegment firstSegmentCopy;
    protected StrokeSegment lastSegmentCopy;

    protected FloatPoint first;
    protected FloatPoint second;
    protected FloatPoint third;
    protected FloatPoint fourth;
}
