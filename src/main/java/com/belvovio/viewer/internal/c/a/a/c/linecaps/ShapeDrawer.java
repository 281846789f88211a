/*
 * Adapts the line-cap listener callbacks to a single drawShape hook. Both onStart and onEnd draw
 * at the segment position and pass the same two tangent pairs in swapped order.
 */
package com.belvovio.viewer.internal.c.a.a.c.linecaps;

import com.belvovio.viewer.internal.render.path.PathSink;
import com.belvovio.viewer.internal.graphics.linecap.Listener;
import com.belvovio.viewer.internal.c.a.a.c.segments.LineSegment;
import com.belvovio.viewer.internal.c.a.a.c.shapes.curves.SegmentInfoCurve;

abstract class ShapeDrawer implements Listener {

    @Override
    public void onStart(PathSink path, LineSegment lineSegment, SegmentInfoCurve segmentInfoCurve) {
        // At the start, (c, d) is passed as the first vector and (a, b) as the second; onEnd
        // passes them the other way round.
        drawShape(path, lineSegment.position.getX(), lineSegment.position.getY(), lineSegment.tangents.c, lineSegment.tangents.d, lineSegment.tangents.a, lineSegment.tangents.b);
    }

    @Override
    public void onEnd(PathSink path, LineSegment lineSegment, SegmentInfoCurve segmentInfoCurve) {
        drawShape(path, lineSegment.position.getX(), lineSegment.position.getY(), lineSegment.tangents.a, lineSegment.tangents.b, lineSegment.tangents.c, lineSegment.tangents.d);
    }

    /**
     * (p1, q1) is the first vector and (p2, q2) the second; subclasses name them p1x, p1y, p2x,
     * p2y.
     */
    protected abstract void drawShape(PathSink path, float x0, float y0, float p1, float q1, float p2, float q2);
}
