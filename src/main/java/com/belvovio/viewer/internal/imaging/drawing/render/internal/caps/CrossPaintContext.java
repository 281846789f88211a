/*
 * Triangle cap on the first segment. prepare points the triangle at firstSegmentPointA, finds
 * where each side of the first segment crosses its base, and trims the items before each crossing
 * from the front of the path's live first segment. finish starts the path at the crossing points
 * with moveTo and lineTo, and prepare has to come first.
 */
package com.belvovio.viewer.internal.imaging.drawing.render.internal.caps;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.PathSink;

public class CrossPaintContext extends AdaptiveResampler {

    public CrossPaintContext(float radius,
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

    @Override
    public void draw() {
        // Traces base corner, base corner, tip, with the base corners in the order computeCorners
        // left them.
        path.jumpTo(corner2.getX(), corner2.getY());
        path.drawTo(corner3.getX(), corner3.getY());
        path.drawTo(corner1.getX(), corner1.getY());
    }
}
