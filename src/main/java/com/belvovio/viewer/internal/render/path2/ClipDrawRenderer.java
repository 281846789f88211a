/*
 * Draws an arc preceded by a straight line with the current pen. The line runs from the point
 * returned by getDashPattern to the given closure point, and the arc is then drawn inside the
 * given rectangle using the start and sweep angles that the ArcOperation base class passes in.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.paint.ArcOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class ClipDrawRenderer extends ArcOperation {
    public ClipDrawRenderer(Dispatcher dispatcher)
    {
        super(dispatcher);
    }

    @Override
    protected void drawArcSegment(IntRect __rect, FloatPoint __closure, float __startAngle, float __sweepAngle,
                                  GraphicsState __state)
    {
        Graphics2 __typedReference = (Graphics2)__state.getSurface();
        // The integer point is turned into a FloatPoint to match the closure's type, and
        // drawSegment receives the results of copy() for both points. The segment is drawn before
        // the arc.
        __typedReference.drawSegment(__state.getPen(), IntPoint.toFloatPoint(__state.getDashPattern()).copy(),
            __closure.copy());
        __typedReference.drawArcAt(__state.getPen(), __rect.copy(), __startAngle, __sweepAngle);
    }
}
