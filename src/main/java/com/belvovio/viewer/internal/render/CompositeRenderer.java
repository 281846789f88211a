/*
 * Draws a shape by building two layers the size of the surface clip, then handing both to a
 * subclass to combine. The first layer strokes the shape's path with a black pen. The second fills
 * the shape's bounds with the brush. Each layer gets the surface's drawing state before anything
 * is drawn on it.
 */
package com.belvovio.viewer.internal.render;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.drawing.Pen;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.c.a.a.c.graphics.Java2DGraphics;
import com.belvovio.viewer.internal.drawing.paint.DrawState;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

abstract class CompositeRenderer extends ShapeRenderer {

    protected CompositeRenderer(Java2DGraphics surface, PaintBase brush) {
        super(surface, brush);
    }

    @Override
    public void drawShape(Shape shape) {
        composite(renderFill(shape), renderMask(shape));
    }

    protected abstract void composite(RasterImage2 fill, RasterImage2 mask);

    /**
     * The layer takes the clip's width and height, not its position, so compositing draws it at
     * (0, 0). 2498570 is the pixel format argument passed to RasterImage2.
     */
    protected final RasterImage2 createLayer() {
        Rectangle bounds = surface.getClip2().getBounds();
        return new RasterImage2(bounds.width, bounds.height, 2498570);
    }

    protected RasterImage2 renderFill(Shape shape) {
        RasterImage2 layer = createLayer();
        Graphics2 layerGraphics = Graphics2.create(layer);
        // The DrawState is built from the surface and restored onto the layer graphics before
        // drawing, so the layer draws under the surface's settings.
        DrawState state = new DrawState(surface, null, false);
        state.restore(layerGraphics);
        // -16777216 is the ARGB int of opaque black, so the stroke's alpha marks exactly where the
        // path was drawn.
        layerGraphics.drawPath(new Pen(ArgbColor.fromArgbInt(-16777216)), VectorPath.of(shape));
        return layer;
    }

    private RasterImage2 renderMask(Shape shape) {
        RasterImage2 layer = createLayer();
        Graphics2 layerGraphics = Graphics2.create(layer);
        DrawState state = new DrawState(surface, null, false);
        state.restore(layerGraphics);
        // Covers the shape's bounds with the brush, widened by toBounds, so the brush reaches
        // beyond the shape's exact edges.
        layerGraphics.fillRectangle(brush, toBounds(shape));
        return layer;
    }

    protected RectangleF2 toBounds(Shape shape) {
        Rectangle2D bounds2D = shape.getBounds2D();
        RectangleF2 rect = new RectangleF2((float) bounds2D.getX(), (float) bounds2D.getY(), (float) bounds2D.getWidth(),
                (float) bounds2D.getHeight());
        // Widens the double-precision bounds, converted to float, by 1 on each axis.
        rect.inflate(1.0F, 1.0F);
        return rect;
    }
}
