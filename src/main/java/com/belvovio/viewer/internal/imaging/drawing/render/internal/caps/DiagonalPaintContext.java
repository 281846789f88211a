/*
 * Diamond cap on the last segment. prepare centres it on segmentPointA, walks both sides of the
 * last segment taken at construction from their end, and removes the items past each rear-edge
 * crossing from the end of the live sides. finish appends the crossing points with drawTo and
 * addPoint and draw outlines the diamond, and prepare has to run first.
 */
package com.belvovio.viewer.internal.imaging.drawing.render.internal.caps;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.PathSink;

public class DiagonalPaintContext extends AntiDiagonalPaintContext {

    public DiagonalPaintContext(float radius,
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
        // Exchanging the side corners in place makes the forward side test the edge from corner2
        // to the opposite side corner, and it also changes the vertex order in draw.
        swapPoints(corner3, corner4);
        hitFirst = findIntersection(corner3, lastSegmentCopy.getForward().backwardIterator());
        hitSecond = findIntersection(corner4, lastSegmentCopy.getBackward().backwardIterator());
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

    @Override
    public void draw() {
        path.jumpTo(corner3.getX(), corner3.getY());
        path.drawTo(corner1.getX(), corner1.getY());
        path.drawTo(corner4.getX(), corner4.getY());
        path.drawTo(corner2.getX(), corner2.getY());
    }
}
