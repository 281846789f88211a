/*
 * Paints a shape with a paint by building two offscreen bitmaps the size of a clip rectangle. The
 * first bitmap is an opaque black mask of the shape. The second is the paint filled over the
 * shape's slightly enlarged bounds. The paint bitmap is then kept only where the mask covers it
 * (DstIn) and drawn onto the target graphics. Symbol paints use the whole surface bounds with no
 * offset. Other paints first shift the shape and the paint matrix so the shape's bounds start near
 * the bitmap origin, then draw back at that offset. The paint matrix is restored in a finally
 * block, and subclasses may replace the mask by overriding renderBlackMask.
 */
package com.belvovio.viewer.internal.bundled.graphics.engine.core.paint;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.path.SymbolPaint;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.shape.TransformUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

class CrossPaintContext implements PaintStep {
    @Override
    public final void paint(PaintContext2 input) {
        // SymbolPaint skips the shifting and bounds checks and composes over the full surface
        // rectangle at offset (0, 0).
        if (input.paint instanceof SymbolPaint) {
            paintSymbol(input);
        } else {
            paintGeneric(input);
        }
    }

    private void paintSymbol(PaintContext2 paintContext2) {
        IntRect clipRect = getClipBounds(paintContext2);
        compose(paintContext2, clipRect, 0, 0);
    }

    private void paintGeneric(PaintContext2 paintContext2) {
        TransformablePaint paint = paintContext2.paint;

        // Preserve paint transformation
        TransformMatrix oldPaintTransform = paint.getMatrix();
        try {
            // Calc shape bounds and verify them
            IntRect shapeRect = getShapeBounds(paintContext2);
            // Negative bounds are clamped to zero, so only a shape lying right or below the origin
            // is moved. For example, a shape x of 40 gives tx 40: the shape is drawn at x 0 in the
            // bitmap and placed back at 40. A shape x of -3 gives tx 0 and no horizontal shift.
            int tx = Math.max(0, shapeRect.getX());
            int ty = Math.max(0, shapeRect.getY());

            TransformMatrix move = new TransformMatrix();
            move.translate16(-tx, -ty);

            // Correct paint's transformation matrix
            TransformMatrix newPaintTransform = oldPaintTransform.copy();
            // The same shift is appended to the paint matrix so the pattern moves together with
            // the shape and stays aligned to it after the bitmap is drawn back at (tx, ty).
            newPaintTransform.concatenateMatrixOrdered(move, 1);
            paint.setMatrix(newPaintTransform);

            // Correct shape's transformation matrix
            TransformMatrix shapeTransform = paintContext2.transform.copy();
            shapeTransform.concatenateMatrixOrdered(move, 1);

            // The moved shape is what the mask and the texture's enlarged bounds are computed from
            // in the updated context.
            Shape newShape = TransformUtil.transformShape(move, paintContext2.shape);

            // correct paint context
            PaintContext2 updatedContext = new PaintContext2(paintContext2.source, shapeTransform,
                    paint, paintContext2.paintTransform, paintContext2.clip, newShape,
                    paintContext2.shapeRenderer);

            // The bitmap size comes from the intersection of the surface bounds and the padded
            // shape bounds. If either size is zero or negative, nothing is drawn and no zero-sized
            // bitmaps are created.
            IntRect clipRect = IntRect.intersect(getClipBounds(updatedContext), shapeRect);
            if (clipRect.getWidth() <= 0 || clipRect.getHeight() <= 0) {
                return;
            }

            compose(updatedContext, clipRect, tx, ty);
        } finally {
            // restore paint
            paint.setMatrix(oldPaintTransform);
        }
    }

    /**
     * Mask and texture are rendered at the same clip size, so their pixels line up from (0, 0).
     * The texture is then cut by the mask alpha and drawn at (tmpX, tmpY) to undo the shift made
     * in paintGeneric.
     */
    private void compose(PaintContext2 paintContext2, IntRect clip, int tmpX, int tmpY) {
        RasterBitmap bitmap1 = renderBlackMask(paintContext2, clip);
        RasterBitmap bitmap2 = renderTexture(paintContext2, clip);

        Graphics2 g = Graphics2.create(bitmap2);
        try {
            // DstIn keeps the texture pixels, with their alpha scaled by the mask alpha drawn over
            // them. Outside the shape the mask is empty, so the texture there becomes transparent.
            AlphaComposite alphaComposite = AlphaComposite.DstIn;
            g.getGraphics2D().setComposite(alphaComposite);
            g.getGraphics2D().drawImage(bitmap1.getBufferedImage(), 0, 0, null);
        } finally {
            g.dispose();
        }

        paintContext2.graphics.drawImage(bitmap2.getBufferedImage(), tmpX, tmpY, null);
    }

    /**
     * Copies the target's rendering hints so the mask edges are antialiased the same way the
     * target would draw the shape. The result is returned uncomposited, for compose or an
     * overriding subclass.
     */
    protected RasterBitmap renderBlackMask(PaintContext2 paintContext2, IntRect clipRect) {
        RasterBitmap bitmap = createBitmap(clipRect);
        Graphics2 g = Graphics2.create(bitmap);
        try {
            RenderingHints hints = paintContext2.graphics.getRenderingHints();
            g.getGraphics2D().setRenderingHints(hints);
            g.getGraphics2D().setPaint(new Color(0, 0, 0, 255));
            g.getGraphics2D().fill(paintContext2.shape);
        } finally {
            g.dispose();
        }
        return bitmap;
    }

    /**
     * Fills the enlarged bounding rectangle rather than the shape itself, because the shape's
     * outline comes only from the mask applied afterwards.
     */
    private RasterBitmap renderTexture(PaintContext2 paintContext2, IntRect clipRect) {
        RasterBitmap bitmap2 = createBitmap(clipRect);
        Graphics2 g2 = Graphics2.create(bitmap2);
        try {
            RenderingHints hints2 = paintContext2.graphics.getRenderingHints();
            g2.getGraphics2D().setRenderingHints(hints2);
            g2.getGraphics2D().setPaint(paintContext2.paint);

            Rectangle2D inflatedRect = getInflatedBounds(paintContext2.shape);
            g2.getGraphics2D().fill(inflatedRect);
        } finally {
            g2.dispose();
        }
        return bitmap2;
    }

    protected final RasterBitmap createBitmap(IntRect clipRect) {
        // The bitmap takes only the clip's width and height, and the clip's x and y are not
        // applied. Drawing in it always starts at bitmap (0, 0), with the given constant as its
        // pixel format.
        return new RasterBitmap(clipRect.getWidth(), clipRect.getHeight(), 2498570);
    }

    protected final IntRect getClipBounds(PaintContext2 paintContext2) {
        // Clip bounds are the target surface's full bounds, converted to an integer rectangle.
        return IntRect.fromRectangle(new Rectangle(paintContext2.source.getSurface().getBounds()));
    }

    protected final IntRect getShapeBounds(PaintContext2 paintContext2) {
        Rectangle2D shapeRect = paintContext2.shape.getBounds2D();
        // Pads by half a unit, then rounds outward. For example, bounds from 10.2 to 20.7 give x1
        // = floor(9.7) = 9 and x2 = ceil(21.2) = 22, so the width is 13.
        int x1 = (int) Math.floor(shapeRect.getX() - 0.5);
        int y1 = (int) Math.floor(shapeRect.getY() - 0.5);
        int x2 = (int) Math.ceil(shapeRect.getMaxX() + 0.5);
        int y2 = (int) Math.ceil(shapeRect.getMaxY() + 0.5);
        return new IntRect(x1, y1, x2 - x1, y2 - y1);
    }

    protected final Rectangle2D getInflatedBounds(Shape shape) {
        Rectangle2D shapeRect = shape.getBounds2D();
        RectangleF2 inflated = new RectangleF2((float) shapeRect.getX(), (float) shapeRect.getY(), (float) shapeRect.getWidth(), (float) shapeRect.getHeight());
        // The bounds are converted to float and enlarged by inflate(1, 1), so the texture fill
        // reaches past the shape's edge where the antialiased mask still has partial alpha.
        inflated.inflate(1.0F, 1.0F);
        return RectangleF2.toRectangle2D(inflated);
    }
}
