package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.core.api.shared.common.paint.PointArrayCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.core.api.shared.common.state.GraphicsState;

/**
 * Items array operation implementation.
 */
public class ItemArrayOperation extends PointArrayCommand {
    /**
     * Initializes a new instance of the {@link ItemArrayOperation} class.
     *
     * @param dispatcher The dispatcher.
     */
    public ItemArrayOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Draws the fill path.
     *
     * @param points The points.
     * @param state The graphics state.
     */
    @Override
    protected void drawFillPath(IntPoint[] points, GraphicsState state) {
        Graphics2 surface = (Graphics2) state.getSurface();
        // Strokes the points as one connected run with the state's pen. The state's brush is not
        // used.
        surface.strokePoints(state.getPen(), points);
    }
}
