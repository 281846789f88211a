/*
 * Narrows the inherited shape mask to the area covered by one tile of a texture brush. The base
 * black mask is combined with DstIn into a second mask, which is a filled rectangle the size of
 * the brush bounds mapped through the paint matrix. The result covers only pixels inside both the
 * shape and that tile. The paint must be a TextureBrush: the cast in renderMask throws
 * ClassCastException for any other paint.
 */
package com.belvovio.viewer.internal.bundled.graphics.engine.core.paint;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.c.a.s.c.shape.TransformUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class DiagonalPaintContext extends CrossPaintContext {
    @Override
    protected RasterBitmap renderBlackMask(PaintContext2 paintContext2, IntRect clipRect) {
        // The shape mask is made first and then stamped with DstIn into the tile mask. The
        // returned bitmap therefore has alpha only where both masks have it, scaled by both
        // alphas.
        RasterBitmap bitmap1 = super.renderBlackMask(paintContext2, clipRect);
        RasterBitmap bitmap2 = renderMask(paintContext2, clipRect);

        Graphics2 g = Graphics2.create(bitmap2);
        try {
            AlphaComposite alphaComposite = AlphaComposite.DstIn;
            g.getGraphics2D().setComposite(alphaComposite);
            g.getGraphics2D().drawImage(bitmap1.getBufferedImage(), 0, 0, null);
        } finally {
            g.dispose();
        }
        return bitmap2;
    }

    private RasterBitmap renderMask(PaintContext2 paintContext2, IntRect clipRect) {
        RasterBitmap bitmap = createBitmap(clipRect);
        Graphics2 g = Graphics2.create(bitmap);
        try {
            // Correct hint antialiasing
            RenderingHints hints = (RenderingHints) paintContext2.graphics.getRenderingHints().clone();
            g.getGraphics2D().setRenderingHints(hints);
            g.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            g.getGraphics2D().setPaint(new Color(0xff000000));
            IntSize ts = ((TextureBrush) paintContext2.paint).getBounds();
            // The tile rectangle starts at (0, 0) with the brush's width and height. Mapping it
            // through the paint matrix places it where the texture is drawn; in paintGeneric that
            // matrix already includes the shift toward the origin.
            Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, ts.getWidth(), ts.getHeight());
            Shape shape = TransformUtil.transformShape(paintContext2.paint.getMatrix(), rect);
            g.getGraphics2D().fill(shape);
        } finally {
            g.dispose();
        }
        return bitmap;
    }
}
