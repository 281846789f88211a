/*
 * Diamond cap on the first segment. prepare centres it on firstSegmentPointA, intersects the
 * forward side with the rear edge corner2 to corner3 and the backward side with corner2 to
 * corner4, and trims the items before each crossing from the path's live first segment. finish
 * opens the path at the crossing points and draw outlines the diamond, and prepare has to run
 * first.
 */
package com.belvovio.viewer.internal.imaging.drawing.render.internal.caps;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.PathSink;

public class DateTime extends AntiDiagonalPaintContext {

    public DateTime(float radius,
                          PathSink path,
                          FloatPoint firstSegmentPointA,
                          FloatPoint firstSegmentPointB,
                          FloatPoint segmentPointA,
                          FloatPoint segmentPointB) {
        super(radius, path, firstSegmentPointA, firstSegmentPointB, segmentPointA, segmentPointB);
    }

    @Override
    public void prepare() {
        computeCorners(second, first);
        hitFirst = findIntersection(corner3, firstSegmentCopy.getForward().forwardIterator());
        hitSecond = findIntersection(corner4, firstSegmentCopy.getBackward().forwardIterator());
        trimForward(path.firstSegment().getForward(), hitFirst.count());
        trimForward(path.firstSegment().getBackward(), hitSecond.count());
    }

    @Override
    public void finish() {
        if (hitFirst.point() != null) {
            path.moveTo(hitFirst.point().getX(), hitFirst.point().getY());
        }
        if (hitSecond.point() != null) {
            path.lineTo(hitSecond.point().getX(), hitSecond.point().getY());
        }
    }

    @Override
    public void draw() {
        // Visits one side corner, the front, the other side corner, then the rear.
        path.jumpTo(corner4.getX(), corner4.getY());
        path.drawTo(corner1.getX(), corner1.getY());
        path.drawTo(corner3.getX(), corner3.getY());
        path.drawTo(corner2.getX(), corner2.getY());
    }
}
