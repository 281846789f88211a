/*
 * Records a VectorPath's outline, as emitted by PathEmitter, into a SegmentList in call order, and
 * collect is the one-call entry point. Each drawing call also updates current, the pen position,
 * which lineTo needs in order to skip lines that would not move it.
 */
package com.belvovio.viewer.internal.rendering.imaging.vector.support.segment;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.path.PathEmitter;
import com.belvovio.viewer.internal.path.PathSink;

public class PathCollector implements PathSink {
    private final SegmentList segments = new SegmentList();
    /**
     * This field is public and mutable. closePath leaves it unchanged, so after a close it still
     * holds the last drawn end point.
     */
    public final FloatPoint current = new FloatPoint();

    public SegmentList getSegments() {
        return segments;
    }

    @Override
    public void moveTo(float x1, float y1) {
        segments.addLast(Segment.ofMove(x1, y1));
        current.setX(x1);
        current.setY(y1);
    }

    @Override
    public void lineTo(float x2, float y2) {
        // A line that ends within 1e-7 of the current point is dropped and current stays where it
        // was, while quads and curves are kept even when they are degenerate.
        if (com.belvovio.viewer.internal.rendering.imaging.vector.support.calc.Calc.pointsEqual(current, new FloatPoint(x2, y2), 1e-7f)) {
            return; // prevent empty segments
        }
        segments.addLast(Segment.ofLine(x2, y2));
        current.setX(x2);
        current.setY(y2);
    }

    @Override
    public void quadTo(float xa, float ya, float xb, float yb) {
        segments.addLast(Segment.ofQuad(xa, ya, xb, yb));
        current.setX(xb);
        current.setY(yb);
    }

    @Override
    public void curveTo(float c1x, float c1y, float c2x, float c2y, float x3, float y3) {
        segments.addLast(Segment.ofCurve(c1x, c1y, c2x, c2y, x3, y3));
        current.setX(x3);
        current.setY(y3);
    }

    @Override
    public void closePath() {
        segments.addLast(Segment.ofClose());
    }

    @Override
    public void finish() {
    }

    public static SegmentList collect(VectorPath path) {
        PathCollector collector = new PathCollector();
        PathEmitter.emitOutline(path, collector);
        return collector.getSegments();
    }
}
