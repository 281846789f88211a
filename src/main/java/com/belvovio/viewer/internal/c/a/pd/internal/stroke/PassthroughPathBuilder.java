/*
 * Variant of AbstractPathBuilder that writes left-side moves, lines and curves straight to the
 * sink instead of buffering them, while right-side items still collect in the current subpath.
 * close replays those buffered right items last to first, then closes the sink's path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stroke;

import com.belvovio.viewer.internal.c.a.pd.internal.path.PathSink;

public class PassthroughPathBuilder extends AbstractPathBuilder {

    public PassthroughPathBuilder(float lineWidth, PathSink output, int leftCap, int rightCap, int joinType) {
        super(lineWidth, output, leftCap, rightCap, joinType);
    }

    @Override
    public void moveToLeft(float x, float y) {
        output.moveTo(x, y);
    }

    @Override
    public void lineToLeft(float x, float y) {
        output.lineTo(x, y);
    }

    @Override
    public void curveToLeft(float x1, float y1, float x2, float y2, float x3, float y3) {
        output.curveTo(x2, y2, x3, y3);
    }

    @Override
    public void curveToLeft(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        output.curveTo(x2, y2, x3, y3, x4, y4);
    }

    @Override
    public void close() {
        // With no subpath there is nothing to replay, but the sink is still closed.
        if (segments.isEmpty() == false) {
            applyRight(currentSegment());
            segments.clear();
        }
        output.close();
    }

    /**
     * Overridden empty so the inherited flushSegments writes only right-side items.
     */
    @Override
    protected void applyLeft(Subpath s) {
        // left side items are written straight to the output, nothing is buffered
    }
}
