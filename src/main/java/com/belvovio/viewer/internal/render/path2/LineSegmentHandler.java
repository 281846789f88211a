/*
 * Draws an integer rectangle on the Graphics2 surface, filling it with the current brush and then
 * outlining it with the current pen.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint.BoundsOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class LineSegmentHandler extends BoundsOperation {

    public LineSegmentHandler(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void applyBounds(IntRect shape, GraphicsState state) {
        Graphics2 graphics = (Graphics2) state.getSurface();
        // A null brush or pen skips just its own step; each drawing call gets a fresh copy() of
        // the rectangle.
        if (state.getBrush() != null)
            graphics.fillRect(state.getBrush(), shape.copy());
        if (state.getPen() != null)
            graphics.strokeRect(state.getPen(), shape.copy());
    }
}
