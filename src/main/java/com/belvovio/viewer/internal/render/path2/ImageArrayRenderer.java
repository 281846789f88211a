/*
 * Draws an open polyline through an integer point array with the state's current pen, after the
 * PointArrayOperation base class has supplied the points.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.c.a.s.c.paint.PointArrayOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class ImageArrayRenderer extends PointArrayOperation {
    public ImageArrayRenderer(Dispatcher dispatcher)
    {
        super(dispatcher);
    }

    /**
     * The points go to drawPolyline in array order, and only the pen is used, so the shape is
     * never filled.
     */
    @Override
    protected void applyPoints(IntPoint[] __closure, GraphicsState __state)
    {
        ((Graphics2)__state.getSurface()).drawPolyline(__state.getPen(), __closure);
    }
}
