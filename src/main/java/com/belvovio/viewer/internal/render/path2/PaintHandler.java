/*
 * Strokes the path returned by getClipPathAlt with the current pen, wrapped in a save and restore
 * of the surface state.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint.StrokeOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.Shading;

public class PaintHandler extends StrokeOperation {
    public PaintHandler(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void applyStroke(Shading item, GraphicsState state) {
        Graphics2 graphics = (Graphics2) state.getSurface();
        GraphicsStateSnapshot inputState = graphics.saveState();
        GraphicsPath path2 = state.getClipPathAlt();
        // Stroking needs a path, a pen and a pen width below 2147483648.0F; a NaN width fails that
        // comparison too, so such a pen draws nothing.
        if (path2 != null && state.getPen() != null && state.getPen().getWidth() < 2147483648.0F) {
            graphics.strokePath(state.getPen(), path2);
        }
        // Restore runs whether or not the stroke happened.
        graphics.restoreState(inputState);
    }
}
