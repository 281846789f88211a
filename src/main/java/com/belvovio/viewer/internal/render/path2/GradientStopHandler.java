/*
 * Strokes a polyline through a list of integer points using the graphics state's current pen on
 * its Graphics2 surface.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint.StrokePathOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class GradientStopHandler extends StrokePathOperation {
    public GradientStopHandler(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * The points are passed in the given order, so consecutive entries become consecutive
     * segments.
     */
    @Override
    protected void drawStrokePath(IntPoint[] shape, GraphicsState state) {
        ((Graphics2) state.getSurface()).strokePolyline(state.getPen(), shape);
    }
}
