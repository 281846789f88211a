/*
 * Draws a chevron at the end of the stroke. Arrow points come from endPoint and ctrlPoint2, and
 * the wings go through swapPoints. Each wing is crossed with one last sub-path, walked in reverse,
 * before trimBack cuts that path and drawEnds rejoins the cut points.
 */
package com.belvovio.viewer.internal.c.a.t.b.caps;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.strokes.PathBuilder;

/**
 * Chevron at the end (reverse direction).
 */
public class ReverseDualCap extends ChevronEnding {

    public ReverseDualCap(float size, PathBuilder sink,
                           FloatPoint start, FloatPoint end,
                           FloatPoint startCtrl, FloatPoint endCtrl) {
        super(size, sink, start, end, startCtrl, endCtrl);
    }

    @Override
    public void computeGeometry() {
        computeArrowPoints(endPoint, ctrlPoint2);
        swapPoints(wingA, wingB);
        // As in the start version, wingA pairs with the first sub-path and wingB with the last,
        // but here after the swap.
        firstHit = intersectWith(wingA, rightSegment.getFirst().reverseIterator());
        secondHit = intersectWith(wingB, rightSegment.getLast().reverseIterator());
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
        // The order wingA, tip, wingB, base mirrors the start version's wingB, tip, wingA, base.
        sink.moveToAppend(wingA.getX(), wingA.getY());
        sink.lineToAppend(tip.getX(), tip.getY());
        sink.lineToAppend(wingB.getX(), wingB.getY());
        sink.lineToAppend(base.getX(), base.getY());
    }
}
