/*
 * Masked painter whose mask is the shape's coverage clipped to the texture image's footprint.
 * renderLayer builds the ordinary shape mask, then fills an antialiased opaque rectangle covering
 * the image bounds as mapped by the paint matrix. It keeps that rectangle only where the shape
 * mask has alpha. The base compositeLayer then applies this combined mask to its fill layer.
 */
package com.belvovio.viewer.internal.engine.render.java2d.drawing.painters;

import com.belvovio.viewer.internal.engine.render.java2d.drawing.primitives.BitmapCanvas;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.drawing10.IntSize;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.drawing10.TextureBrush;
import com.belvovio.viewer.internal.engine.render.java2d.drawing.shapes.Clipper;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class SoftMaskPainter extends MaskedPainter {
    @Override
    protected RasterBitmap renderLayer(PaintContext context, IntRectangle layerBounds) {
        RasterBitmap maskLayer = super.renderLayer(context, layerBounds);
        // This private renderFill does not replace the base class's private one, so the base
        // compositeLayer still uses its own fill.
        RasterBitmap imageLayer = renderFill(context, layerBounds);

        BitmapCanvas canvas = BitmapCanvas.create(imageLayer);
        try {
            canvas.getGraphics().setComposite(AlphaComposite.DstIn);
            canvas.getGraphics().drawImage(maskLayer.getBufferedImage(), 0, 0, null);
            return imageLayer;
        } finally {
            canvas.dispose();
        }
    }

    private RasterBitmap renderFill(PaintContext context, IntRectangle layerBounds) {
        RasterBitmap layer = createLayer(layerBounds);
        BitmapCanvas canvas = BitmapCanvas.create(layer);
        try {
            RenderingHints hints = (RenderingHints) context.graphics.getRenderingHints()
                    .clone();
            canvas.getGraphics().setRenderingHints(hints);
            canvas.getGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            canvas.getGraphics().setPaint(new Color(0xFF000000));
            // The cast holds when the factory chose this painter, which it does only for
            // TextureBrush paints.
            IntSize imageSize = ((TextureBrush) context.paint).getImageData();
            Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, imageSize.getWidth(),
                    imageSize.getHeight());
            Shape render = Clipper.transform(context.paint.getMatrix(), rect);
            canvas.getGraphics().fill(render);
            return layer;
        } finally {
            canvas.dispose();
        }
    }
}
