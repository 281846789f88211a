/*
 * Draws a path from the FillAndStrokePathOperation base class: it fills it with the current brush,
 * then strokes it with the current pen. Either step is skipped when its tool is null.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.paint.FillAndStrokePathOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class StrokeRenderer extends FillAndStrokePathOperation {
    public StrokeRenderer(Dispatcher dispatcher)
    {
        super(dispatcher);
    }

    @Override
    protected void drawFillStrokePath(GraphicsPath __path, GraphicsState __state)
    {
        Graphics2 __typedReference = (Graphics2)__state.getSurface();
        // The fill goes first so the later stroke stays visible along the path's edge.
        if (__state.getBrush() != null)
            __typedReference.fillPath(__state.getBrush(), __path);
        // The same path object is stroked after filling. With no pen, only the fill appears.
        if (__state.getPen() != null)
            __typedReference.strokePath(__state.getPen(), __path);
    }
}
