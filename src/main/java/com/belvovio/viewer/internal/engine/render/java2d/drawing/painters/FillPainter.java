/*
 * Fills the context shape with the context paint directly, with no intermediate layer or mask.
 */
package com.belvovio.viewer.internal.engine.render.java2d.drawing.painters;

class FillPainter implements Painter {
    @Override
    public void paint(PaintContext context) {
        context.graphics.setPaint(context.paint);
        context.graphics.fill(context.shape);
    }
}
