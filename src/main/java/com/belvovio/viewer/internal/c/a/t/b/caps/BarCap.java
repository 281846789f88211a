/*
 * Draws a bar across the start of the stroke. The inherited computeCorners centres a rectangle on
 * startPoint, and its near edge is crossed with the first and last start sub-paths. Those paths
 * are trimmed by each hit's count, drawEnds joins the two cut points, and drawBody traces the four
 * corners.
 */
package com.belvovio.viewer.internal.c.a.t.b.caps;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.strokes.PathBuilder;

/**
 * Perpendicular bar at the start.
 */
public class BarCap extends OutlineCapBase {

    public BarCap(float size, PathBuilder sink,
                   FloatPoint start, FloatPoint end,
                   FloatPoint startCtrl, FloatPoint endCtrl) {
        super(size, sink, start, end, startCtrl, endCtrl);
    }

    @Override
    public void computeGeometry() {
        computeCorners(ctrlPoint1, startPoint);
        // buildArc crosses the leftStart–leftEnd edge with each path. The returned counts feed
        // trimFront on the matching first-segment paths, in the same first/last order.
        startSegment = buildArc(leftSegment.getFirst().iterator());
        endSegment = buildArc(leftSegment.getLast().iterator());
        trimFront(sink.firstSegment().getFirst(), startSegment.getCount());
        trimFront(sink.firstSegment().getLast(), endSegment.getCount());
    }

    @Override
    public void drawEnds() {
        if (startSegment.getPoint() != null) {
            sink.moveTo(startSegment.getPoint().getX(), startSegment.getPoint().getY());
        }
        if (endSegment.getPoint() != null) {
            sink.lineTo(endSegment.getPoint().getX(), endSegment.getPoint().getY());
        }
    }

    @Override
    public void drawBody() {
        // The corners are visited round the perimeter (leftEnd, rightEnd, rightStart, leftStart),
        // so the outline never runs along a diagonal.
        sink.moveToAppend(leftEnd.getX(), leftEnd.getY());
        sink.lineToAppend(rightEnd.getX(), rightEnd.getY());
        sink.lineToAppend(rightStart.getX(), rightStart.getY());
        sink.lineToAppend(leftStart.getX(), leftStart.getY());
    }
}
