package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint.ClipGroupCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.core.api.shared.common.state.GraphicsState;

/**
 * Conditional save operation implementation.
 */
public class ConditionalSaveOperation extends ClipGroupCommand {

    /**
     * Initializes a new instance of the {@link com.belvovio.viewer.internal.render.path2.ConditionalSaveOperation} class.
     *
     * @param dispatcher The dispatcher.
     */
    public ConditionalSaveOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Begins the group.
     *
     * @param cm The color matrix.
     * @param state The graphics state.
     * @return The value indicating whether operation is visible.
     */
    @Override
    protected boolean beginGroup(ColorMatrix2 cm, GraphicsState state) {
        Graphics2 surface = (Graphics2) state.getSurface();
        // The group is drawn only if the colour matrix is visible on the surface. A false result
        // here skips drawing the group.
        return cm.isVisibleOn(surface);
    }

    /**
     * Draws the group.
     *
     * @param brush The brush.
     * @param cm The color matrix.
     * @param state The graphics state.
     */
    @Override
    protected void drawGroup(TransformablePaint brush, ColorMatrix2 cm, GraphicsState state) {
        Graphics2 surface = (Graphics2) state.getSurface();
        // Paints the brush through the given colour matrix. The surface's own state is not saved
        // or restored here.
        surface.drawPaintWith(brush, cm);
    }
}
