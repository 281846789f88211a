/*
 * Draws a polygon for the PolygonOperation base class: it fills the polygon with the current brush
 * and then outlines it with the current pen. Either step is skipped when its tool is null.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.paint.PolygonOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class ImageStrokeRenderer extends PolygonOperation {
    public ImageStrokeRenderer(Dispatcher dispatcher)
    {
        super(dispatcher);
    }

    @Override
    protected void drawPolygon(IntPoint[] __closure, GraphicsState __state)
    {
        Graphics2 __graphics = (Graphics2)__state.getSurface();
        // The third fillPolygon argument is 0 when getWordSpacing() is 1 and 1 for any other
        // value; for example, a word spacing of 2 passes 1.
        if (__state.getBrush() != null)
            __graphics.fillPolygon(__state.getBrush(), __closure, __state.getWordSpacing() != 1 ? 1 : 0);
        // The stroke comes after the fill so the outline is painted on top of it. With both brush
        // and pen null, nothing is drawn.
        if (__state.getPen() != null)
            __graphics.strokePolygon(__state.getPen(), __closure);
    }
}
