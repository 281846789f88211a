/*
 * Narrows BaseRenderer's shape mask to the area a texture brush's image covers. The base shape
 * mask is rendered first. A second buffer is then filled opaque over the brush image rectangle,
 * mapped through the paint's attributes. DstIn keeps that fill only where the shape mask has
 * alpha. BaseRenderer.drawMasked uses the result to cut the paint image, so pixels outside either
 * the shape or the texture stay transparent. RendererFactory picks this class for a TextureBrush
 * whose getMode returns 4 on a surface that is not antialiased.
 */
package com.belvovio.viewer.internal.c.a.a.c.rendering;

import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing.Size2;
import com.belvovio.viewer.internal.drawing.TextureBrush;
import com.belvovio.viewer.internal.imaging.core.render.engine.geometry.ShapeTransforms;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/// <summary>
/// Renderer to provide texture alpha mask correct work
/// </summary>
public class AlphaMaskRenderer extends BaseRenderer {
    @Override
    protected RasterImage2 renderShape(RenderContext2 context, Rectangle2 imRgn) {
        RasterImage2 shapeImage = super.renderShape(context, imRgn);

        // Paint mask to mask bitmap
        RasterImage2 alMaskBmp = createMaskImage(context, imRgn);

        // Keep the mask only where the shape is drawn, using DstIn composite mode
        Graphics2 g = Graphics2.create(alMaskBmp);
        try {
            // DstIn scales each mask pixel by the shape image's alpha, so the result is the
            // overlap of shape and texture; e.g. mask alpha 255 over shape alpha 128 leaves 128.
            g.getNativeGraphics().setComposite(AlphaComposite.DstIn);
            g.getNativeGraphics().drawImage(shapeImage.getImage(), 0, 0, null);
        } finally {
            g.run2();
        }

        return alMaskBmp;
    }

    private RasterImage2 createMaskImage(RenderContext2 context, Rectangle2 imRgn) {
        RasterImage2 alMaskBmp = createBuffer(imRgn);

        Graphics2 g = Graphics2.create(alMaskBmp);
        try {
            // The buffer starts from the surface's hints but forces antialiasing on, so the
            // texture rectangle's edges are smoothed even though the factory only sends
            // non-antialiased surfaces here.
            RenderingHints renderingHints = (RenderingHints) context.graphics.getRenderingHints().clone();
            g.getNativeGraphics().setRenderingHints(renderingHints);
            g.getNativeGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Only the alpha of this fill matters, because drawMasked uses the mask solely as the
            // DstIn source.
            g.getNativeGraphics().setPaint(new Color(0xFF000000));

            // Apply transform on shape
            Size2 size = ((TextureBrush) context.paint).getNativeImage();
            Shape clipAreaShape = new Rectangle2D.Double(0, 0, size.getWidth(), size.getHeight());
            clipAreaShape = ShapeTransforms.transformShape(context.paint.getAttributes(), clipAreaShape);

            // Fill shape to bitmap
            g.getNativeGraphics().fill(clipAreaShape);
            return alMaskBmp;
        } finally {
            g.run2();
        }
    }
}
