package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint.PolyPathCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.core.api.shared.common.state.GraphicsState;

/**
 * Stroke path operation implementation.
 */
public class StrokePathOperation extends PolyPathCommand {

    /**
     * Initializes a new instance of the {@link com.belvovio.viewer.internal.render.path2.StrokePathOperation} class.
     *
     * @param dispatcher The dispatcher.
     */
    public StrokePathOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Fills the poly path.
     *
     * @param path The graphics path.
     * @param state The graphics state.
     */
    @Override
    protected void fillPolyPath(GraphicsPath path, GraphicsState state) {
        Graphics2 surface = (Graphics2) state.getSurface();
        // Strokes the whole path with the state's pen. This override draws no fill.
        surface.strokePath(state.getPen(), path);
    }
}
