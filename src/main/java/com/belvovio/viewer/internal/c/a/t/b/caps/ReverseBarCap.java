/*
 * Draws the bar at the end of the stroke. computeCorners(endPoint, ctrlPoint2) centres the
 * rectangle on ctrlPoint2, and each Start/End corner pair goes through swapPoints. The last
 * sub-paths are searched from their ends, trimmed by trimBack, and rejoined by drawEnds.
 */
package com.belvovio.viewer.internal.c.a.t.b.caps;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.strokes.PathBuilder;

/**
 * Perpendicular bar at the end (reverse direction).
 */
public class ReverseBarCap extends OutlineCapBase {

    public ReverseBarCap(float size, PathBuilder sink,
                          FloatPoint start, FloatPoint end,
                          FloatPoint startCtrl, FloatPoint endCtrl) {
        super(size, sink, start, end, startCtrl, endCtrl);
    }

    @Override
    public void computeGeometry() {
        computeCorners(endPoint, ctrlPoint2);
        swapPoints(leftStart, leftEnd);
        swapPoints(rightStart, rightEnd);
        // buildArc still tests the leftStart–leftEnd edge, now read after the swap. The first and
        // last hits feed trimBack in the same order.
        startSegment = buildArc(rightSegment.getFirst().reverseIterator());
        endSegment = buildArc(rightSegment.getLast().reverseIterator());
        trimBack(sink.lastSegment().getFirst(), startSegment.getCount());
        trimBack(sink.lastSegment().getLast(), endSegment.getCount());
    }

    @Override
    public void drawEnds() {
        if (startSegment.getPoint() != null) {
            sink.lineToAppend(startSegment.getPoint().getX(), startSegment.getPoint().getY());
        }
        if (endSegment.getPoint() != null) {
            sink.lineToBack(endSegment.getPoint().getX(), endSegment.getPoint().getY());
        }
    }

    @Override
    public void drawBody() {
        // leftStart, rightStart, rightEnd, leftEnd traces the rectangle's perimeter.
        sink.moveToAppend(leftStart.getX(), leftStart.getY());
        sink.lineToAppend(rightStart.getX(), rightStart.getY());
        sink.lineToAppend(rightEnd.getX(), rightEnd.getY());
        sink.lineToAppend(leftEnd.getX(), leftEnd.getY());
    }
}
