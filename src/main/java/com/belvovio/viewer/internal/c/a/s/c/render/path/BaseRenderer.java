/*
 * A PaintHandler that draws the pen's custom start cap on the back end and its custom end cap on
 * the front end. Both go through one abstract drawPath call. The origin comes from the render
 * state's bounds, and the direction from offsetX and ratio. The back end negates the direction so
 * its cap points the opposite way.
 */
package com.belvovio.viewer.internal.c.a.s.c.render.path;

import com.belvovio.viewer.internal.core.engine.shared.graphics.renderstate.BasicAllocator;
import com.belvovio.viewer.internal.core.imaging.shapes.common.painting.PaintHandler;
import com.belvovio.viewer.internal.c.a.s.c.path.StrokeCap;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathSink;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PenSettings;
import com.belvovio.viewer.internal.core.engine.shared.graphics.geometry.ANSI_ENCODING;

public abstract class BaseRenderer implements PaintHandler {

    /**
     * Pen settings whose custom caps and widths subclasses read.
     */
    protected final PenSettings renderContext;

    protected BaseRenderer(PenSettings renderContext) {
        this.renderContext = renderContext;
    }

    @Override
    public void paintBack(PathSink renderer, BasicAllocator renderState, ANSI_ENCODING.AdaptiveResampler renderParams) {
        // Negating both direction components turns the cap 180 degrees relative to the front end.
        drawPath(
                renderer,
                renderContext.getPen().getCustomStartCap(),
                renderState.bounds.getBottom(),
                renderState.bounds.getHeight(),
                -renderState.params.offsetX,
                -renderState.params.ratio
        );
    }

    @Override
    public void paintFront(PathSink renderer, BasicAllocator renderState, ANSI_ENCODING.AdaptiveResampler renderParams) {
        drawPath(
                renderer,
                renderContext.getPen().getCustomEndCap(),
                renderState.bounds.getBottom(),
                renderState.bounds.getHeight(),
                renderState.params.offsetX,
                renderState.params.ratio
        );
    }

    protected abstract void drawPath(PathSink renderer, StrokeCap cap, float mx, float my, float scaleX, float scaleY);

    /**
     * Together with mapY, rotates and scales (x, y) by the direction (scaleX, scaleY) and then
     * offsets it. For example, with scaleX=0 and scaleY=1, the point (1, 0) maps to (x0, y0+1), a
     * quarter turn.
     */
    protected float mapX(float x0, float scaleX, float scaleY, float x, float y) {
        return x0 + x * scaleX - y * scaleY;
    }

    protected float mapY(float y0, float scaleX, float scaleY, float x, float y) {
        return y0 + x * scaleY + y * scaleX;
    }

}
