/*
 * Draws an arrow head at the start of the stroke. computeGeometry gets the tip and two wing points
 * from ctrlPoint1 and startPoint, finds where the first and last start sub-paths cross the head,
 * and passes each hit's count to trimFront. drawEnds then joins the two cut points, and drawBody
 * appends the triangle.
 */
package com.belvovio.viewer.internal.c.a.t.b.caps;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.strokes.PathBuilder;

/**
 * Arrow head at the start.
 */
public class ArrowCap extends TriangleEnding {

    public ArrowCap(float size, PathBuilder sink,
                     FloatPoint start, FloatPoint end,
                     FloatPoint startCtrl, FloatPoint endCtrl) {
        super(size, sink, start, end, startCtrl, endCtrl);
    }

    @Override
    public void computeGeometry() {
        // The first and last sub-paths of leftSegment are searched separately, and each count goes
        // to trimFront on the matching first-segment path, in the same order.
        computeArrowPoints(ctrlPoint1, startPoint);
        firstHit = intersectLeft(leftSegment.getFirst().iterator());
        secondHit = intersectLeft(leftSegment.getLast().iterator());
        trimFront(sink.firstSegment().getFirst(), firstHit.getCount());
        trimFront(sink.firstSegment().getLast(), secondHit.getCount());
    }

    @Override
    public void drawEnds() {
        // A hit is used only when it found a point, so a side with no crossing adds nothing.
        // computeGeometry must run first, because it sets both hits.
        if (firstHit.getPoint() != null) {
            sink.moveTo(firstHit.getPoint().getX(), firstHit.getPoint().getY());
        }
        if (secondHit.getPoint() != null) {
            sink.lineTo(secondHit.getPoint().getX(), secondHit.getPoint().getY());
        }
    }

    @Override
    public void drawBody() {
        sink.moveToAppend(leftWing.getX(), leftWing.getY());
        sink.lineToAppend(rightWing.getX(), rightWing.getY());
        sink.lineToAppend(tip.getX(), tip.getY());
    }
}
