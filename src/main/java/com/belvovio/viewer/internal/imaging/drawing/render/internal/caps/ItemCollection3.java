/*
 * Circle cap on the first segment. prepare centres the circle on firstSegmentPointA, searches both
 * sides of the first segment taken at construction from the front for where they leave the circle,
 * and drops the items before each crossing from the live first segment. finish opens the path at
 * the two crossing points with moveTo and lineTo, and prepare has to run before finish and draw.
 */
package com.belvovio.viewer.internal.imaging.drawing.render.internal.caps;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.PathSink;

public class ItemCollection3 extends BasicAllocator {

    public ItemCollection3(float radius,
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
        hitFirst = findIntersection(firstSegmentCopy.getForward().forwardIterator());
        hitSecond = findIntersection(firstSegmentCopy.getBackward().forwardIterator());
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
}
