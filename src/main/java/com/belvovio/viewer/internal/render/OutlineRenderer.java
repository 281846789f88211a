/*
 * Strokes a shape directly on the surface graphics with the brush's solid color.
 */
package com.belvovio.viewer.internal.render;

import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.c.a.a.c.graphics.Java2DGraphics;

import java.awt.Shape;

class OutlineRenderer extends ShapeRenderer {

    protected OutlineRenderer(Java2DGraphics surface, PaintBase brush) {
        super(surface, brush);
    }

    @Override
    public void drawShape(Shape shape) {
        // The brush must be a SolidBrush2. Any other PaintBase makes this cast throw
        // ClassCastException.
        graphics.setPaint(((SolidBrush2) brush).getColor().toNative());
        graphics.draw(shape);
    }
}
