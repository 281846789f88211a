/*
 * Fills and then strokes a path with the graphics state's current brush and pen on its Graphics2
 * surface.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint.FillPathCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class DualPathHandler extends FillPathCommand {
    public DualPathHandler(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void strokePath(GraphicsPath path, GraphicsState state) {
        Graphics2 graphics = (Graphics2) state.getSurface();
        // Fill runs before stroke so the outline lands on top of the fill; each step is skipped
        // when its brush or pen is null.
        if (state.getBrush() != null) {
            graphics.fillPath(state.getBrush(), path);
        }
        if (state.getPen() != null) {
            graphics.strokePath(state.getPen(), path);
        }
    }
}
