package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint.ClipPathOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.core.api.shared.common.state.GraphicsState;

/**
 * Conditional's items operation implementation.
 */
public class ConditionalItemsOperation extends ClipPathOperation {

    /**
     * Initializes a new instance of the {@link ConditionalItemsOperation} class.
     *
     * @param dispatcher The dispatcher.
     */
    public ConditionalItemsOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Draws the clip paths.
     *
     * @param curvePoints The curve points.
     * @param state The graphics state.
     */
    @Override
    protected void drawClipPath(IntPoint[] curvePoints, GraphicsState state) {
        Graphics2 surface = (Graphics2) state.getSurface();

        if (state.getBrush() != null) {
            // Filled only when a brush is set. The fill-mode argument is 0 when word spacing
            // equals 1, and 1 otherwise.
            surface.fillPoints(state.getBrush(), curvePoints, (state.getWordSpacing() == 1) ? 0 : 1);
        }

        // The outline is drawn after the fill so it lies on top. With neither brush nor pen,
        // nothing is drawn.
        if (state.getPen() != null) {
            surface.drawPoints(state.getPen(), curvePoints);
        }
    }
}
