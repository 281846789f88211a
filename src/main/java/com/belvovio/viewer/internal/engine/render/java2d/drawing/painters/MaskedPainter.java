/*
 * Paints a shape by rendering two bitmaps: an opaque coverage mask, and a fill of the paint over
 * the shape's padded bounds. The fill is kept only where the mask has alpha (DstIn), and the
 * result is drawn onto the context graphics. PairOperands paints are composited over the whole
 * canvas clip bounds at the origin. Other paints are shifted so the shape's bounds start near the
 * bitmap origin; the paint matrix is translated to match and restored in a finally block.
 * Subclasses change the mask by overriding renderLayer.
 */
package com.belvovio.viewer.internal.engine.render.java2d.drawing.painters;

import com.belvovio.viewer.internal.engine.render.java2d.drawing.geometry.Matrix;
import com.belvovio.viewer.internal.engine.render.java2d.drawing.geometry.PairOperands;
import com.belvovio.viewer.internal.engine.render.java2d.drawing.primitives.BitmapCanvas;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;
import com.belvovio.viewer.internal.engine.render.java2d.drawing.shapes.Clipper;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

class MaskedPainter implements Painter {
    @Override
    public final void paint(PaintContext context) {
        if (context.paint instanceof PairOperands) {
            paintDirect(context);
        } else {
            paintMasked(context);
        }
    }

    private void paintDirect(PaintContext context) {
        compositeLayer(context, getCanvasBounds(context), 0, 0);
    }

    private void paintMasked(PaintContext context) {
        TransformablePaint paint = context.paint;
        Matrix originalTransform = paint.getMatrix();
        try {
            IntRectangle shapeBounds = getShapeBounds(context);
            // Offsets are clamped at zero, so only bounds that start right of or below the origin
            // are shifted. Bounds starting at x = 40 give dx = 40 and a -40 translation, while x =
            // -3 gives dx = 0.
            int dx = Math.max(0, shapeBounds.getX());
            int dy = Math.max(0, shapeBounds.getY());
            Matrix delta = new Matrix();
            delta.translate(-dx, -dy);
            Matrix paintTransform = originalTransform.copy();
            // The paint matrix gets the same translation as the shape so the pattern stays aligned
            // with the moved geometry.
            paintTransform.concatenate(delta, 1);
            paint.transformInto(paintTransform);
            Matrix baseTransform = context.baseTransform.copy();
            baseTransform.concatenate(delta, 1);
            Shape paintShape = Clipper.transform(delta, context.shape);
            PaintContext position = new PaintContext(context.canvas, baseTransform, paint, context.paintTransform, context.clipShape, paintShape, context.geometryConverter);
            // The layer covers only the overlap of the canvas clip bounds and the padded shape
            // bounds. An empty overlap draws nothing, and the finally block still restores the
            // paint matrix.
            IntRectangle layerBounds = IntRectangle.intersect(getCanvasBounds(position), shapeBounds);
            if (layerBounds.getWidth() <= 0 || layerBounds.getHeight() <= 0) {
                return;
            }
            compositeLayer(position, layerBounds, dx, dy);
        } finally {
            paint.transformInto(originalTransform);
        }
    }

    /**
     * DstIn scales each fill pixel by the mask alpha, so only covered pixels survive. The layer is
     * then drawn at (x, y), which undoes the shift applied in paintMasked.
     */
    private void compositeLayer(PaintContext context, IntRectangle layerBounds, int x, int y) {
        RasterBitmap mask = renderLayer(context, layerBounds);
        RasterBitmap layer = renderFill(context, layerBounds);
        BitmapCanvas canvas = BitmapCanvas.create(layer);
        try {
            canvas.getGraphics().setComposite(AlphaComposite.DstIn);
            canvas.getGraphics().drawImage(mask.getBufferedImage(), 0, 0, null);
        } finally {
            canvas.dispose();
        }
        context.graphics.drawImage(layer.getBufferedImage(), x, y, null);
    }

    /**
     * The default mask is the shape in opaque black, drawn with the target's rendering hints so
     * its edges are antialiased the same way as a direct fill.
     */
    protected RasterBitmap renderLayer(PaintContext context, IntRectangle layerBounds) {
        RasterBitmap layer = createLayer(layerBounds);
        BitmapCanvas canvas = BitmapCanvas.create(layer);
        try {
            RenderingHints hints = context.graphics.getRenderingHints();
            canvas.getGraphics().setRenderingHints(hints);
            canvas.getGraphics().setPaint(new Color(0, 0, 0, 255));
            canvas.getGraphics().fill(context.shape);
            return layer;
        } finally {
            canvas.dispose();
        }
    }

    private RasterBitmap renderFill(PaintContext context, IntRectangle layerBounds) {
        RasterBitmap layer = createLayer(layerBounds);
        BitmapCanvas canvas = BitmapCanvas.create(layer);
        try {
            RenderingHints hints = context.graphics.getRenderingHints();
            canvas.getGraphics().setRenderingHints(hints);
            canvas.getGraphics().setPaint(context.paint);
            // The fill covers the shape bounds inflated by one unit rather than the shape itself,
            // so only the mask decides the edges.
            canvas.getGraphics().fill(toBounds(context.shape));
            return layer;
        } finally {
            canvas.dispose();
        }
    }

    protected final RasterBitmap createLayer(IntRectangle layerBounds) {
        return new RasterBitmap(layerBounds.getWidth(), layerBounds.getHeight(), 2498570);
    }

    protected final IntRectangle getCanvasBounds(PaintContext context) {
        return IntRectangle.wrap(new Rectangle(context.canvas.getClipShape().getBounds()));
    }

    /**
     * Pads half a pixel per side before rounding outward. Bounds x = 10.2 and width 5 give x1 =
     * floor(9.7) = 9 and x2 = ceil(15.7) = 16, so the width is 7.
     */
    protected final IntRectangle getShapeBounds(PaintContext context) {
        Rectangle2D bounds = context.shape.getBounds2D();
        int x1 = (int) Math.floor(bounds.getX() - 0.5);
        int y1 = (int) Math.floor(bounds.getY() - 0.5);
        int x2 = (int) Math.ceil(bounds.getMaxX() + 0.5);
        int y2 = (int) Math.ceil(bounds.getMaxY() + 0.5);
        return new IntRectangle(x1, y1, x2 - x1, y2 - y1);
    }

    protected final Rectangle2D toBounds(Shape path) {
        Rectangle2D bounds2D = path.getBounds2D();
        FloatRectangle bounds = new FloatRectangle((float) bounds2D.getX(), (float) bounds2D.getY(), (float) bounds2D.getWidth(), (float) bounds2D.getHeight());
        bounds.inflate(1, 1);
        return FloatRectangle.unwrap(bounds);
    }
}
