/*
 * Base for renderers that put one shape onto a canvas with a given paint. The two static factories
 * return either a direct paint renderer or a mask-compositing one, and subclasses implement
 * renderShape.
 */
package com.belvovio.viewer.internal.rendering.paint;

import com.belvovio.viewer.internal.c.a.t.b.geometry.Graphics2DCanvas;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;

import java.awt.Graphics2D;
import java.awt.Shape;

public abstract class ShapeRenderer {
    protected final Graphics2DCanvas context;
    protected final Graphics2D graphics;
    protected final TransformablePaint style;

    public static ShapeRenderer createPaintRenderer(Graphics2DCanvas canvas, TransformablePaint style) {
        return new PaintRenderer(canvas, style);
    }

    public static ShapeRenderer createMaskRenderer(Graphics2DCanvas canvas, TransformablePaint style) {
        return new ImageMaskRenderer(canvas, style);
    }

    protected ShapeRenderer(Graphics2DCanvas context, TransformablePaint style) {
        this.context = context;
        // The Graphics2D is fetched once at construction; PaintRenderer draws through this stored
        // reference.
        this.graphics = context.getGraphics7();
        this.style = style;
    }


    abstract public void renderShape(Shape shape) ;
}
