/*
 * Fills a path with the state's current brush; the BrushPathOperation base class builds the path
 * and decides when drawBrushPath is called.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.paint.BrushPathOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class FillRenderer extends BrushPathOperation {
    public FillRenderer(Dispatcher dispatcher)
    {
        super(dispatcher);
    }

    /**
     * Only fillPath is called, so no outline is drawn here even when the state has a pen.
     */
    @Override
    protected void drawBrushPath(GraphicsPath __closure, GraphicsState __state)
    {
        ((Graphics2)__state.getSurface()).fillPath(__state.getBrush(), __closure);
    }
}
