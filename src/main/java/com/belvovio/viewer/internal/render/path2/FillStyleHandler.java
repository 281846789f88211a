/*
 * Strokes a path with the graphics state's current pen on its Graphics2 surface, without filling
 * it.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint.PathOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class FillStyleHandler extends PathOperation {
    public FillStyleHandler(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Only the pen is used; the brush in the state plays no part here.
     */
    @Override
    protected void applyPath(GraphicsPath path, GraphicsState state) {
        ((Graphics2) state.getSurface()).strokePath(state.getPen(), path);
    }
}
