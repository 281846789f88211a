/*
 * Strokes a path that the PathFlagsCommand base class has already built, using the state's current
 * pen on its surface.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.paint.PathFlagsCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class BrushRenderer extends PathFlagsCommand {
    public BrushRenderer(Dispatcher dispatcher)
    {
        super(dispatcher);
    }

    /**
     * The base class chooses when this runs and which path it gets; the state's surface must be a
     * Graphics2 or the cast fails.
     */
    @Override
    protected void drawFlaggedPath(GraphicsPath __path, GraphicsState __state)
    {
        ((Graphics2)__state.getSurface()).strokePath(__state.getPen(), __path);
    }
}
