/*
 * Caps the end of the stroke with a triangle. prepare builds the triangle on the last segment with
 * its tip at segmentPointA and cuts both sides of the path's last segment back to the triangle's
 * base. finish and draw then emit the crossing points and the outline, and prepare has to run
 * first because both read the corners and hits it sets.
 */
package com.belvovio.viewer.internal.imaging.drawing.render.internal.caps;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.PathSink;

public class ANSI_ENCODING extends AdaptiveResampler {

    public ANSI_ENCODING(float radius,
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
        // Exchanges the base corners' coordinates in place. The base line the searches use stays
        // the same; only the order in which draw visits the corners changes.
        swapPoints(corner2, corner3);
        hitFirst = findIntersection(lastSegmentCopy.getForward().backwardIterator());
        hitSecond = findIntersection(lastSegmentCopy.getBackward().backwardIterator());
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
        path.jumpTo(corner2.getX(), corner2.getY());
        path.drawTo(corner1.getX(), corner1.getY());
        path.drawTo(corner3.getX(), corner3.getY());
    }
}
