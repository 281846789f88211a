/*
 * Draws a path from the RoundedRectangleOperation base class by filling it with the current brush
 * and then stroking it with the current pen.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.paint.RoundedRectangleOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class PathStrokeRenderer extends RoundedRectangleOperation {
    public PathStrokeRenderer(Dispatcher dispatcher)
    {
        super(dispatcher);
    }

    @Override
    protected void strokePath(GraphicsPath __path, GraphicsState __state)
    {
        Graphics2 __typedReference = (Graphics2)__state.getSurface();
        // The fill comes first so the stroke lies on top. A null brush or null pen only skips its
        // own step.
        if (__state.getBrush() != null)
            __typedReference.fillPath(__state.getBrush(), __path);
        if (__state.getPen() != null)
            __typedReference.strokePath(__state.getPen(), __path);
    }
}
