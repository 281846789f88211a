package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint.PolygonOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.core.api.shared.common.state.GraphicsState;

/**
 * Items batch operation implementation.
 */
public class ItemBatchOperation extends PolygonOperation {
    /**
     * Initializes a new instance of the {@link com.belvovio.viewer.internal.render.path2.ItemBatchOperation} class.
     *
     * @param dispatcher The dispatcher.
     */
    public ItemBatchOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Applies the polygon.
     *
     * @param polygonPts The polygon points.
     * @param state      The graphics state.
     */
    @Override
    protected void applyPolygon(IntPoint[] polygonPts, GraphicsState state) {
        Graphics2 surface = (Graphics2) state.getSurface();
        // Strokes the polygon points with the state's pen. This override draws no fill, even when
        // a brush is set.
        surface.strokePoints(state.getPen(), polygonPts);
    }
}
