/*
 * Handles the circle ending at the start of the stroke. computeCirclePoints works from ctrlPoint1
 * and startPoint, and the first and last start sub-paths are each crossed with the circle.
 * trimFront shortens each by its hit's count, and drawEnds joins the two cut points with moveTo
 * then lineTo.
 */
package com.belvovio.viewer.internal.c.a.t.b.caps;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.strokes.PathBuilder;

/**
 * Hollow circle at the start.
 */
public class TwinCap extends CircleEnding {

    public TwinCap(float size, PathBuilder sink,
                    FloatPoint start, FloatPoint end,
                    FloatPoint startCtrl, FloatPoint endCtrl) {
        super(size, sink, start, end, startCtrl, endCtrl);
    }

    @Override
    public void computeGeometry() {
        computeCirclePoints(ctrlPoint1, startPoint);
        arcHit = intersectCircle(leftSegment.getFirst().iterator());
        firstHit = intersectCircle(leftSegment.getLast().iterator());
        trimFront(sink.firstSegment().getFirst(), arcHit.getCount());
        trimFront(sink.firstSegment().getLast(), firstHit.getCount());
    }

    @Override
    public void drawEnds() {
        // A hit is used only when it found a point. computeGeometry must run first, because it
        // sets both hits.
        if (arcHit.getPoint() != null) {
            sink.moveTo(arcHit.getPoint().getX(), arcHit.getPoint().getY());
        }
        if (firstHit.getPoint() != null) {
            sink.lineTo(firstHit.getPoint().getX(), firstHit.getPoint().getY());
        }
    }
}
