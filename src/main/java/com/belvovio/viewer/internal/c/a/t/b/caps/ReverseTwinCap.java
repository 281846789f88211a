/*
 * Handles the circle ending at the end of the stroke. computeCirclePoints works from endPoint and
 * ctrlPoint2. Each last sub-path is crossed with the circle and shortened by trimBack using the
 * hit's count, and drawEnds joins the cut points.
 */
package com.belvovio.viewer.internal.c.a.t.b.caps;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.strokes.PathBuilder;

/**
 * Hollow circle at the end (reverse direction).
 */
public class ReverseTwinCap extends CircleEnding {

    public ReverseTwinCap(float size, PathBuilder sink,
                           FloatPoint start, FloatPoint end,
                           FloatPoint startCtrl, FloatPoint endCtrl) {
        super(size, sink, start, end, startCtrl, endCtrl);
    }

    @Override
    public void computeGeometry() {
        computeCirclePoints(endPoint, ctrlPoint2);
        arcHit = intersectCircle(rightSegment.getFirst().iterator());
        firstHit = intersectCircle(rightSegment.getLast().iterator());
        trimBack(sink.lastSegment().getFirst(), arcHit.getCount());
        trimBack(sink.lastSegment().getLast(), firstHit.getCount());
    }

    @Override
    public void drawEnds() {
        // arcHit is appended with lineToAppend and firstHit with lineToBack. A hit without a point
        // is skipped.
        if (arcHit.getPoint() != null) {
            sink.lineToAppend(arcHit.getPoint().getX(), arcHit.getPoint().getY());
        }
        if (firstHit.getPoint() != null) {
            sink.lineToBack(firstHit.getPoint().getX(), firstHit.getPoint().getY());
        }
    }
}
