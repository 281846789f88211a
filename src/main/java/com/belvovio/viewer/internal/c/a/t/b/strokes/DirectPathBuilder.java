package com.belvovio.viewer.internal.c.a.t.b.strokes;

import com.belvovio.viewer.internal.c.a.t.b.dash2.PathConsumer;

/**
 * Optimization for cap types that need no buffering.
 * The front of the shape is output directly to the sink
 * rather than buffered.
 */
public class DirectPathBuilder extends AbstractPathBuilder {


    public DirectPathBuilder(float lineWidth, PathConsumer sink,
                             int startCap, int endCap, int joinStyle ) {
        super(lineWidth, sink, startCap, endCap, joinStyle);
    }

    /**
     * Written straight to the sink, so cap code cannot trim these appended items.
     */
    public void moveToAppend(float x, float y) {
        sink.moveTo(x, y);
    }

    /**
     * {@inheritDoc}
     */
    public void lineToAppend(float x, float y) {
        sink.lineTo(x, y);
    }

    /**
     * {@inheritDoc}
     */
    public void quadTo(float x1, float y1, float cx, float cy, float x2, float y2) {
        // (x1, y1) is ignored; the sink's current point is the start of the curve.
        sink.quadTo(cx, cy, x2, y2);
    }

    /**
     * {@inheritDoc}
     */
    public void cubicTo(float x1, float y1, float cx1, float cy1, float cx2, float cy2, float x2, float y2) {
        sink.curveTo(cx1, cy1, cx2, cy2, x2, y2);
    }

    /**
     * {@inheritDoc}
     */
    public void close() {
        // Buffered back items, if any, are drawn before the path is closed; the front was already
        // sent directly.
        if (!segments.isEmpty()) {
            StrokeSegment segment = lastOrNewSegment();
            flushTrailing(segment);
            segments.clear();
        }
        sink.closePath();
    }

    /**
     * Draws nothing, so any item left in a front list is dropped when flush clears the segments.
     */
    @Override
    protected void flushLeading(StrokeSegment segment) {
        // Front items are written straight to the sink
    }
}
