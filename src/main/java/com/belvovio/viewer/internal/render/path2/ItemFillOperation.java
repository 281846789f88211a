package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.core.api.shared.common.paint.PolylineCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.core.api.shared.common.state.GraphicsState;

/**
 * Item fill operation implementation.
 */
public class ItemFillOperation extends PolylineCommand {
    /**
     * Initializes a new instance of the {@link ItemFillOperation} class.
     *
     * @param dispatcher The dispatcher.
     */
    public ItemFillOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Draws the polyline.
     *
     * @param points The points.
     * @param state The graphics state.
     */
    @Override
    protected void drawPolyline(IntPoint[] points, GraphicsState state) {
        Graphics2 surface = (Graphics2) state.getSurface();
        // Strokes an open polyline with the state's pen. No fill is drawn, whatever the class name
        // suggests.
        surface.strokePolyline(state.getPen(), points);
    }
}
