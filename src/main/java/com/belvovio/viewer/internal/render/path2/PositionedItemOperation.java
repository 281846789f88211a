package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint.LineToCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.core.api.shared.common.state.GraphicsState;

/**
 * Positioned items operation implementation.
 */
public class PositionedItemOperation extends LineToCommand {
    /**
     * Initializes a new instance of the {@link com.belvovio.viewer.internal.render.path2.PositionedItemOperation} class.
     *
     * @param dispatcher The dispatcher.
     */
    public PositionedItemOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Draws the line.
     *
     * @param point   The end point.
     * @param state   The graphics state.
     */
    @Override
    protected void drawLineTo(IntPoint point, GraphicsState state) {
        Graphics2 surface = (Graphics2) state.getSurface();
        // Strokes from the current position to a copy of the point with the state's pen. The dash
        // pattern is copied, so the stroke cannot alter the state's pattern.
        surface.strokeLine(state.getPen(), state.getDashPattern().copy(), point.copy());
    }
}
