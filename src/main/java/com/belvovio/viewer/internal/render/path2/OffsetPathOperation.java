package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint.ArcCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.core.api.shared.common.state.GraphicsState;

/**
 * Offset's paths operation implementation.
 */
public class OffsetPathOperation extends ArcCommand {
    /**
     * Initializes a new instance of the {@link com.belvovio.viewer.internal.render.path2.OffsetPathOperation} class.
     *
     * @param dispatcher The dispatcher.
     */
    public OffsetPathOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Draws the arc.
     *
     * @param ellipseRect The ellipse rectangle.
     * @param startAngle The start angle.
     * @param sweepAngle The sweep angle.
     * @param state The graphics state.
     */
    @Override
    protected void drawArc(IntRect ellipseRect, float startAngle, float sweepAngle, GraphicsState state) {
        Graphics2 surface = (Graphics2) state.getSurface();

        // Fill and outline are each optional. The fill is drawn first so the outline lies over it.
        // Each call gets its own copy of the rectangle.
        if (state.getBrush() != null) {
            surface.fillArc(state.getBrush(), ellipseRect.copy(), startAngle, sweepAngle);
        }

        if (state.getPen() != null) {
            surface.outlineArc(state.getPen(), ellipseRect.copy(), startAngle, sweepAngle);
        }
    }
}
