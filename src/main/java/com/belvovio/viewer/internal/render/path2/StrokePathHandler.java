/*
 * Fills and then strokes a path with the graphics state's current brush and pen on its Graphics2
 * surface.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.render.operations.FillAndStrokeCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class StrokePathHandler extends FillAndStrokeCommand {
    public StrokePathHandler(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void fillAndStrokePath(GraphicsPath path, GraphicsState state) {
        Graphics2 graphics = (Graphics2) state.getSurface();
        // The fill is painted first so the pen outline stays visible over it; a null brush or pen
        // skips only that half.
        if (state.getBrush() != null) {
            graphics.fillPath(state.getBrush(), path);
        }
        if (state.getPen() != null) {
            graphics.strokePath(state.getPen(), path);
        }
    }
}
