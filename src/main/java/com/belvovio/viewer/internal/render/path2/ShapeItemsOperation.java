package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint.CurveCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.core.api.shared.common.state.GraphicsState;

/**
 * Shape's items operation implementation.
 */
public class ShapeItemsOperation extends CurveCommand {

    /**
     * Initializes a new instance of the {@link com.belvovio.viewer.internal.render.path2.ShapeItemsOperation} class.
     *
     * @param dispatcher The dispatcher.
     */
    public ShapeItemsOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Draws the curves.
     *
     * @param curvePoints The curve points.
     * @param state The graphics state.
     */
    @Override
    protected void drawCurves(IntPoint[] curvePoints, GraphicsState state) {
        Graphics2 surface = (Graphics2) state.getSurface();
        // Strokes the points with the state's pen as one connected run. The state's brush is not
        // used here.
        surface.strokePoints(state.getPen(), curvePoints);
    }
}
