/*
 * Draws an arc along an ellipse bounded by a rectangle with the current pen, using start and sweep
 * angles supplied by the EllipseOperation base class.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.paint.EllipseOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class GlyphDrawRenderer extends EllipseOperation {
    public GlyphDrawRenderer(Dispatcher dispatcher)
    {
        super(dispatcher);
    }

    /**
     * The angles are passed through unchanged, and drawArcAt receives the result of copy() on the
     * rectangle. No brush is used, so the shape is only outlined.
     */
    @Override
    protected void drawEllipseAt(IntRect __rect, float __startAngle, float __sweepAngle, GraphicsState __state)
    {
        ((Graphics2)__state.getSurface()).drawArcAt(__state.getPen(), __rect.copy(), __startAngle, __sweepAngle);
    }
}
