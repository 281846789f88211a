/*
 * Writes the commands the base class would keep in the stroke list straight to the sink, and drops
 * the first point pair of curves. Fill-side calls still buffer in segments.
 */
package com.belvovio.viewer.internal.c.a.e.a.path;

import com.belvovio.viewer.internal.c.a.e.a.transform.PathSink;

public class DirectPathBuilder extends AbstractPathBuilder {

    public DirectPathBuilder(float width, PathSink sink, int strokeMode, int fillMode, int lineJoin) {
        super(width, sink, strokeMode, fillMode, lineJoin);
    }

    @Override
    public void lineTo(float x, float y) {
        sink.moveTo(x, y);
    }

    @Override
    public void lineToFill(float x, float y) {
        sink.lineTo(x, y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        sink.quadTo(x2, y2, x3, y3);
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        sink.cubicTo(x2, y2, x3, y3, x4, y4);
    }

    @Override
    public void close() {
        // Обводка не требуется.
        if (!segments.isEmpty()) {
            // Only the last segment's fill is written, in reverse; clearing discards everything
            // else, and the sink is closed even when nothing was buffered.
            emitFill(currentSegment());
            segments.clear();
        }
        sink.close();
    }

    @Override
    protected void emitStroke(PathSegment segment) {
        // Ничего не делаем
    }

}
