/*
 * Draws Bezier curves from an integer point array with the state's current pen, after the
 * PolyBezierCommand base class has decoded the points.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.c.a.s.c.paint.PolyBezierCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class ImageArrayFillRenderer extends PolyBezierCommand {
    public ImageArrayFillRenderer(Dispatcher dispatcher)
    {
        super(dispatcher);
    }

    /**
     * The whole array is passed to drawBezierPoints at once, so how the points are grouped into
     * curves is left to the surface.
     */
    @Override
    protected void drawBeziers(IntPoint[] __closure, GraphicsState __state)
    {
        ((Graphics2)__state.getSurface()).drawBezierPoints(__state.getPen(), __closure);
    }
}
