/*
 * Draws context.shape with context.paint; PainterFactory picks the implementation for each paint
 * and canvas.
 */
package com.belvovio.viewer.internal.engine.render.java2d.drawing.painters;

public interface Painter {
    void paint(PaintContext context);
}
