/*
 * Draws an array of floating-point points with the state's current pen, once the PointsPathCommand
 * base class has decoded them from the record.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.paint.PointsPathCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class ElementArrayRenderer extends PointsPathCommand {
    public ElementArrayRenderer(Dispatcher dispatcher)
    {
        super(dispatcher);
    }

    /**
     * The point array goes to drawFloatPoints unchanged, and the pen is read from the state at
     * call time.
     */
    @Override
    protected void drawPoints(FloatPoint[] __closure, GraphicsState __state)
    {
        ((Graphics2)__state.getSurface()).drawFloatPoints(__state.getPen(), __closure);
    }
}
