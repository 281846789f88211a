/*
 * Draws an arrow head at the end of the stroke, mirroring the start version. Points come from
 * endPoint and ctrlPoint2, and the wings go through swapPoints. The last sub-paths are searched
 * from their ends and shortened with trimBack, and the cut points are rejoined with lineToAppend
 * and lineToBack.
 */
package com.belvovio.viewer.internal.c.a.t.b.caps;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.strokes.PathBuilder;

/**
 * Arrow head at the end (reverse direction).
 */
public class ReverseArrowCap extends TriangleEnding {

    public ReverseArrowCap(float size, PathBuilder sink,
                            FloatPoint start, FloatPoint end,
                            FloatPoint startCtrl, FloatPoint endCtrl) {
        super(size, sink, start, end, startCtrl, endCtrl);
    }

    @Override
    public void computeGeometry() {
        computeArrowPoints(endPoint, ctrlPoint2);
        swapPoints(leftWing, rightWing);
        // Both searches walk rightSegment with reverseIterator, so each starts from the stroke's
        // end; the counts then go to trimBack in the same first/last order.
        firstHit = intersectLeft(rightSegment.getFirst().reverseIterator());
        secondHit = intersectLeft(rightSegment.getLast().reverseIterator());
        trimBack(sink.lastSegment().getFirst(), firstHit.getCount());
        trimBack(sink.lastSegment().getLast(), secondHit.getCount());
    }

    @Override
    public void drawEnds() {
        if (firstHit.getPoint() != null) {
            sink.lineToAppend(firstHit.getPoint().getX(), firstHit.getPoint().getY());
        }
        if (secondHit.getPoint() != null) {
            sink.lineToBack(secondHit.getPoint().getX(), secondHit.getPoint().getY());
        }
    }

    @Override
    public void drawBody() {
        // The head is traced leftWing, tip, rightWing as an open V. The start version runs
        // leftWing, rightWing, tip instead.
        sink.moveToAppend(leftWing.getX(), leftWing.getY());
        sink.lineToAppend(tip.getX(), tip.getY());
        sink.lineToAppend(rightWing.getX(), rightWing.getY());
    }
}
