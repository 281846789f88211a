/*
 * Fills the context shape with a SolidBrush: the result of copy() on the brush data becomes the
 * graphics paint. Any other paint type throws ClassCastException.
 */
package com.belvovio.viewer.internal.engine.render.java2d.drawing.painters;

import com.belvovio.viewer.internal.engine.render.java2d.drawing.primitives.SolidBrush;

import java.awt.Paint;

class BrushPainter implements Painter {
    @Override
    public void paint(PaintContext context) {
        Paint brush = ((SolidBrush) context.paint).getBrushData().copy();
        context.graphics.setPaint(brush);
        context.graphics.fill(context.shape);
    }
}
