package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint.SubpathCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.core.api.shared.common.state.GraphicsState;

/**
 * Fill path operation implementation.
 */
public class FillPathOperation extends SubpathCommand {
    /**
     * Initializes a new instance of the {@link FillPathOperation} class.
     *
     * @param dispatcher The dispatcher.
     */
    public FillPathOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Draws the sub-paths.
     *
     * @param path      The graphics path.
     * @param state     The graphics state.
     */
    @Override
    protected void drawSubpaths(GraphicsPath path, GraphicsState state) {
        Graphics2 surface = (Graphics2) state.getSurface();
        // Strokes the path outline with the state's pen. This override never reads the state's
        // brush.
        surface.strokePath(state.getPen(), path);
    }
}
