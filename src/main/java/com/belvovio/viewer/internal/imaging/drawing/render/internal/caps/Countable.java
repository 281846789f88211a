/*
 * Circle cap for the last segment. prepare centres the circle on segmentPointA, searches both
 * sides of the last segment taken at construction for where they leave the circle, and removes the
 * counted items from the end of each live side. finish then adds the two crossing points with
 * drawTo and addPoint, and prepare has to run before finish and draw.
 */
package com.belvovio.viewer.internal.imaging.drawing.render.internal.caps;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.PathSink;

public class Countable extends BasicAllocator {

    public Countable(float radius,
                             PathSink path,
                             FloatPoint firstSegmentPointA,
                             FloatPoint firstSegmentPointB,
                             FloatPoint segmentPointA,
                             FloatPoint segmentPointB) {
        super(radius, path, firstSegmentPointA, firstSegmentPointB, segmentPointA, segmentPointB);
    }

    @Override
    public void prepare() {
        computeCorners(fourth, third);
        hitFirst = findIntersection(lastSegmentCopy.getForward().forwardIterator());
        hitSecond = findIntersection(lastSegmentCopy.getBackward().forwardIterator());
        trimBackward(path.lastSegment().getForward(), hitFirst.count());
        trimBackward(path.lastSegment().getBackward(), hitSecond.count());
    }

    @Override
    public void finish() {
        if (hitFirst.point() != null) {
            path.drawTo(hitFirst.point().getX(), hitFirst.point().getY());
        }
        if (hitSecond.point() != null) {
            path.addPoint(hitSecond.point().getX(), hitSecond.point().getY());
        }
    }
}
