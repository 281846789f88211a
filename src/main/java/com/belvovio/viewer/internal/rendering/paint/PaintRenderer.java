/*
 * Draws a shape straight onto the context graphics with a solid brush's paint, using no
 * intermediate layers.
 */
package com.belvovio.viewer.internal.rendering.paint;

import com.belvovio.viewer.internal.c.a.t.b.geometry.Graphics2DCanvas;
import com.belvovio.viewer.internal.drawing10.SolidBrush2;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;

import java.awt.Shape;

class PaintRenderer extends ShapeRenderer {
    protected PaintRenderer(Graphics2DCanvas context, TransformablePaint style) {
        super(context, style);
    }

    @Override
    public void renderShape(Shape shape)
    {
        // PathDrawer picks this renderer only for SolidBrush2 paints; any other style here throws
        // ClassCastException.
        SolidBrush2 s = (SolidBrush2)this.style;
        graphics.setPaint(s.getBrushData().toPaint());
        this.graphics.draw(shape);
    }
}
