/*
 * Draws a chevron at the start of the stroke. After computeArrowPoints sets tip, base and two
 * wings, each wing is crossed with one start sub-path and that path is trimmed by the hit's count.
 * drawEnds joins the cut points, and drawBody traces the chevron outline.
 */
package com.belvovio.viewer.internal.c.a.t.b.caps;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.strokes.PathBuilder;

/**
 * Chevron at the start.
 */
public class DualCap extends ChevronEnding {

    public DualCap(float size, PathBuilder sink,
                    FloatPoint start, FloatPoint end,
                    FloatPoint startCtrl, FloatPoint endCtrl) {
        super(size, sink, start, end, startCtrl, endCtrl);
    }

    @Override
    public void computeGeometry() {
        computeArrowPoints(ctrlPoint1, startPoint);
        // wingA pairs with the first sub-path and wingB with the last, and the counts go to
        // trimFront in that same order.
        firstHit = intersectWith(wingA, leftSegment.getFirst().iterator());
        secondHit = intersectWith(wingB, leftSegment.getLast().iterator());
        trimFront(sink.firstSegment().getFirst(), firstHit.getCount());
        trimFront(sink.firstSegment().getLast(), secondHit.getCount());
    }

    @Override
    public void drawEnds() {
        if (firstHit.getPoint() != null) {
            sink.moveTo(firstHit.getPoint().getX(), firstHit.getPoint().getY());
        }
        if (secondHit.getPoint() != null) {
            sink.lineTo(secondHit.getPoint().getX(), secondHit.getPoint().getY());
        }
    }

    @Override
    public void drawBody() {
        // The outline runs wingB, tip, wingA, base and stops at base without closing back to
        // wingB.
        sink.moveToAppend(wingB.getX(), wingB.getY());
        sink.lineToAppend(tip.getX(), tip.getY());
        sink.lineToAppend(wingA.getX(), wingA.getY());
        sink.lineToAppend(base.getX(), base.getY());
    }
}
