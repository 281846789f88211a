/*
 * Fills a shape with a paint by compositing two off-screen buffers of the same size. One is the
 * shape filled opaque. The other is the paint filled over the shape's bounds grown by one unit.
 * DstIn then keeps the paint only under the shape, and the result is drawn onto the surface. For a
 * ShapePaint the buffers span the surface clip bounds and are drawn at the origin. For other
 * paints, the paint, transform and shape are shifted so the shape's device bounds start near the
 * buffer origin, and the paint's attributes are restored afterwards. Subclasses replace
 * renderShape to change the mask.
 */
package com.belvovio.viewer.internal.c.a.a.c.rendering;

import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.imaging.core.render.engine.geometry.ShapeTransforms;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.ShapePaint;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

class BaseRenderer implements Renderer {
    /**
     * Draws the shape using the paint specified by the context
     */
    @Override
    public final void render(RenderContext2 context) {
        if (context.paint instanceof ShapePaint) {
            renderDirect(context);
        } else {
            renderWithPadding(context);
        }
    }

    private void renderDirect(RenderContext2 context) {
        Rectangle2 rgn = createSourceImage(context);
        drawMasked(context, rgn, 0, 0);
    }

    private void renderWithPadding(RenderContext2 context) {
        PaintBase paint = context.paint;

        // The paint object is the caller's and is modified by mergeAttributes below, so the
        // original attributes are kept for the finally block to put back even if drawing throws.
        Matrix2 oldAttrs = paint.getAttributes();
        try {
            Rectangle2 dvcBnds = computeDeviceBounds(context);

            // Calculate im translation
            int imViewX = Math.max(0, dvcBnds.getX());
            int imViewY = Math.max(0, dvcBnds.getY());

            Matrix2 imViewTr = new Matrix2();
            imViewTr.translate3(-imViewX, -imViewY);

            // The same shift is added to the paint attributes, the context transform and the
            // shape, keeping the paint aligned with the shape inside the buffer.
            Matrix2 paintTr = oldAttrs.copy();
            paintTr.concatenate(imViewTr, 1);
            paint.mergeAttributes(paintTr);

            Matrix2 transform = context.transform.copy();
            transform.concatenate(imViewTr, 1);

            Shape shape = ShapeTransforms.transformShape(imViewTr, context.shape);

            RenderContext2 nCtx = new RenderContext2(
                    context.surface, transform, paint, context.baseTransform,
                    context.clip, shape, context.shapeMapper);

            Rectangle2 rgn = createSourceImage(nCtx);
            // The buffer is the clip bounds cut down to the shape's device bounds; a shape wholly
            // outside the clip gives an empty region and draws nothing, while the finally block
            // still restores the paint.
            rgn = Rectangle2.intersect(rgn, dvcBnds);
            if (rgn.getWidth() <= 0 || rgn.getHeight() <= 0) {
                return;
            }

            // Drawing at (imViewX, imViewY) undoes the shift applied to the shape and paint.
            drawMasked(nCtx, rgn, imViewX, imViewY);

        } finally {
            paint.mergeAttributes(oldAttrs);
        }
    }

    private void drawMasked(RenderContext2 context, Rectangle2 imRgn, int destX, int destY) {
        // Both buffers take imRgn's size; DstIn below multiplies each paint pixel by the mask's
        // alpha, making the paint outside the shape transparent before the buffer reaches the
        // surface at (destX, destY).
        RasterImage2 rgnIm = renderShape(context, imRgn);
        RasterImage2 bmp = renderPaint(context, imRgn);

        Graphics2 grImg = Graphics2.create(bmp);
        try {
            grImg.getNativeGraphics().setComposite(AlphaComposite.DstIn);
            grImg.getNativeGraphics().drawImage(rgnIm.getImage(), 0, 0, null);
        } finally {
            grImg.run2();
        }

        context.graphics.drawImage(bmp.getImage(), destX, destY, null);
    }

    /**
     * Default mask: the shape filled opaque with the surface's rendering hints, so antialiased
     * edges give partial alpha.
     */
    protected RasterImage2 renderShape(RenderContext2 context, Rectangle2 imRgn) {
        RasterImage2 shapeImage = createBuffer(imRgn);

        Graphics2 g = Graphics2.create(shapeImage);
        try {
            RenderingHints renderingHints = context.graphics.getRenderingHints();
            g.getNativeGraphics().setRenderingHints(renderingHints);
            g.getNativeGraphics().setPaint(new Color(Color.BLACK.getRed(), Color.BLACK.getGreen(), Color.BLACK.getBlue(), 255));
            g.getNativeGraphics().fill(context.shape);
            return shapeImage;
        } finally {
            g.run2();
        }
    }

    private RasterImage2 renderPaint(RenderContext2 context, Rectangle2 imRgn) {
        RasterImage2 shapeImage = createBuffer(imRgn);

        Graphics2 g = Graphics2.create(shapeImage);
        try {
            RenderingHints renderingHints = context.graphics.getRenderingHints();
            g.getNativeGraphics().setRenderingHints(renderingHints);
            g.getNativeGraphics().setPaint(context.paint);
            // The paint covers the shape bounds grown by one unit on every side, so mask pixels at
            // the shape's edge still have paint beneath them.
            g.getNativeGraphics().fill(toRectangle(context.shape));
            return shapeImage;
        } finally {
            g.run2();
        }
    }

    /**
     * Creates the buffer.
     */
    protected final RasterImage2 createBuffer(Rectangle2 imRgn) {
        // Only width and height are taken from imRgn; its x and y are ignored, so content must
        // already be placed relative to the buffer origin.
        return new RasterImage2(imRgn.getWidth(), imRgn.getHeight(), 2498570);
    }

    /**
     * Returns a Rectangle2 that can be used to create src im for drawing graphics shape
     */
    protected final Rectangle2 createSourceImage(RenderContext2 context) {
        // Only the bounding box of the surface clip is used, not its exact outline.
        Rectangle clipRect = context.surface.getClip2().getBounds();
        return Rectangle2.fromRectangle(new Rectangle(clipRect));
    }

    /**
     * Computes the device bounds of the shape
     */
    protected final Rectangle2 computeDeviceBounds(RenderContext2 context) {
        Rectangle2D shapeRect = context.shape.getBounds2D();

        // Grows the bounds by half a unit per side and rounds outward to whole pixels; e.g. x from
        // 10.2 to 20.7 gives x 9 and width 22 - 9 = 13.
        int rgnX = (int) Math.floor(shapeRect.getX() - 0.5);
        int rgnY = (int) Math.floor(shapeRect.getY() - 0.5);
        int rgnTr = (int) Math.ceil(shapeRect.getMaxX() + 0.5);
        int rgnBt = (int) Math.ceil(shapeRect.getMaxY() + 0.5);

        return new Rectangle2(rgnX, rgnY, rgnTr - rgnX, rgnBt - rgnY);
    }

    /**
     * Returns the bounds of the shape inflated by one unit on each side
     */
    protected final Rectangle2D toRectangle(Shape shape) {
        Rectangle2D shapeRect = shape.getBounds2D();
        RectangleF2 rect = new RectangleF2((float) shapeRect.getX(), (float) shapeRect.getY(), (float) shapeRect.getWidth(), (float) shapeRect.getHeight());
        // For example, bounds (5, 5, 10, 10) become (4, 4, 12, 12).
        rect.inflate(1.0F, 1.0F);
        return RectangleF2.toRectangleFloat(rect);
    }
}
