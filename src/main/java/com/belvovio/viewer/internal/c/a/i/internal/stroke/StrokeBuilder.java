/*
 * Writes forward moves, lines and curves straight to the sink instead of buffering them, while
 * backward items are still collected in segments and drawn in reverse. close draws the current
 * segment's backward items, discards all pending segments and then closes the sink.
 */
package com.belvovio.viewer.internal.c.a.i.internal.stroke;

import com.belvovio.viewer.internal.core.graphics.render.internal.transform.PathConsumer;

public class StrokeBuilder extends AbstractStrokeBuilder
{
    public StrokeBuilder(final float tolerance, final PathConsumer sink, final int leftStyle, final int rightStyle, final int joinStyle) {
        super(tolerance, sink, leftStyle, rightStyle, joinStyle);
    }
    
    @Override
    public void jumpTo(final float x, final float y) {
        this.sink.moveTo(x, y);
    }
    
    @Override
    public void drawTo(final float x, final float y) {
        this.sink.lineTo(x, y);
    }
    
    @Override
    public void quadTo(final float x0, final float y0, final float x1, final float y1, final float x2, final float y2) {
        this.sink.quadTo(x1, y1, x2, y2);
    }
    
    @Override
    public void cubicTo(final float x0, final float y0, final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
        this.sink.cubicTo(x1, y1, x2, y2, x3, y3);
    }
    
    @Override
    public void close() {
        if (!this.segments.isEmpty()) {
            this.drainBackward(this.currentSegment());
            this.segments.clear();
        }
        // Runs even when nothing was pending.
        this.sink.close();
    }
    
    /**
     * Empty, so flushSegments writes only the backward list of each segment.
     */
    @Override
    protected void drainForward(final StrokeSegment segment) {
    }
}
