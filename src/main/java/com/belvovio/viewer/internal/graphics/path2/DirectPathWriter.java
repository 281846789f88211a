package com.belvovio.viewer.internal.graphics.path2;

import com.belvovio.viewer.internal.graphics.transform.PathConsumer;

/**
 * Optimized version of {@link LinearPathWriter} which does not pile up primary operations, but instead
 * immediately sends them to {@link PathConsumer}.
 */
public class DirectPathWriter extends AbstractPathWriter {

    public DirectPathWriter(float lineWidth, PathConsumer sink, int leftJoin, int rightJoin, int miterLimit) {
        super(lineWidth, sink, leftJoin, rightJoin, miterLimit);
    }

    /**
     * {@link AbstractPathWriter#lineTo(float, float)}
     * Renders lineTo operation immediately to {@code sink}. Does not pile up.
     **/
    @Override
    public void lineTo(float x, float y) {
        // Sent straight to the sink as moveTo, matching the base class, which also queues lineTo
        // as a moveTo item.
        sink.moveTo(x, y);
    }

    /**
     * {@link AbstractPathWriter#lineToReversed(float, float)}
     * Renders lineToReversed operation immediately to {@code sink}. Does not pile up.
     **/
    @Override
    public void lineToReversed(float x, float y) {
        sink.lineTo(x, y);
    }

    /**
     * {@link AbstractPathWriter#quadTo(float, float, float, float, float, float)}
     * Renders quadTo operation immediately to {@code sink}. Does not pile up.
     **/
    @Override
    public void quadTo(float startX, float startY, float x1, float y2, float x2, float y3) {
        // startX and startY are dropped because PathConsumer.quadTo takes only the control and end
        // points.
        sink.quadTo(x1, y2, x2, y3);
    }

    /**
     * {@link AbstractPathWriter#cubicTo(float, float, float, float, float, float, float, float)}
     * Renders cubicTo operation immediately to {@code sink}. Does not pile up.
     **/
    @Override
    public void cubicTo(float startX, float startY, float x1, float y2, float x2, float y3, float x4, float y4) {
        sink.cubicTo(x1, y2, x2, y3, x4, y4);
    }

    /**
     * {@link AbstractPathWriter#closePath()}
     * Paints the secondary items of the current segment to {@code sink}, clears the collection of segments
     * and closes the path. closePath does not start next segment.
     **/
    @Override
    public void closePath() {
        if (!segments.isEmpty()) {
            // Writes only the current segment's secondary items, in reverse; primaries already
            // went to the sink. After clearing, the next operation opens a new segment.
            emitSecondary(currentSegment());
            segments.clear();
        }
        // Unlike the base class, closePath always reaches the sink, even when there are no
        // segments.
        sink.closePath();
    }

    /**
     * {@link AbstractPathWriter#emitPrimary(StrokeSegment)}
     * Does nothing. Primary operations are already rendered directly to {@code sink}.
     */
    @Override
    protected void emitPrimary(StrokeSegment segment) {
        //do nothing
    }

}
