/*
 * Draws a rectangle supplied by the RectCommand base class: it fills it with the current brush,
 * then strokes its outline with the current pen.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.paint.RectCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class LineRenderer extends RectCommand {
    public LineRenderer(Dispatcher dispatcher)
    {
        super(dispatcher);
    }

    @Override
    protected void drawRect(IntRect __rect, GraphicsState __state)
    {
        Graphics2 __typedReference = (Graphics2)__state.getSurface();
        // fillRect and strokeRect each receive their own result of copy() on the rectangle. A null
        // brush skips the fill.
        if (__state.getBrush() != null)
            __typedReference.fillRect(__state.getBrush(), __rect.copy());
        // The stroke runs after the fill so the outline stays on top; a null pen skips it.
        if (__state.getPen() != null)
            __typedReference.strokeRect(__state.getPen(), __rect.copy());
    }
}
