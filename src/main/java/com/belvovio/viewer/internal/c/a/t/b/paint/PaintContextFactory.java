/*
 * Builds the AWT PaintContext for a gradient brush by choosing between sampling each pixel
 * directly and sampling a pre-rendered texture. createContext tries the fast path only when the
 * hints carry the path-adjuster key. The fast path combines the device transform with the brush
 * matrix and flattens the brush path. It then falls back to the slow path when the clipped device
 * area and the flattened point count are both too large. The slow path renders the brush into a
 * texture through ShapeRenderer and returns that texture's own context.
 */
package com.belvovio.viewer.internal.c.a.t.b.paint;

import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.c.geometry.transform.GradientBrush;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.c.a.t.b.geometry.RenderingKeys;
import com.belvovio.viewer.internal.c.a.t.b.renderers.ShapeRendererBase;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Defines a factory creating paint context for GradientBrush
 */
public class PaintContextFactory {
    private final GradientBrush brush;

    public PaintContextFactory(GradientBrush brush) {
        this.brush = brush;
    }

    public PaintContext createContext(ColorModel model, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform affine, RenderingHints hints) {
        // hints is dereferenced directly, so callers must pass a non-null RenderingHints.
        if (hints.containsKey(RenderingKeys.pathAdjusterKey)) return createFastContext(model, deviceBounds, userBounds, affine, hints);
        return createSlowContext(model, deviceBounds, userBounds, affine, hints);
    }

    private PaintContext createFastContext(ColorModel model, Rectangle deviceBounds, Rectangle2D userBounds,
                                           AffineTransform affine, RenderingHints hints) {
        // The device transform is copied first, so the concatenation below works on the copy and
        // leaves affine unchanged.
        Matrix2 transform = Matrix2.wrap(new AffineTransform(affine));
        transform.concatenate(brush.getMatrix3());
        GraphicsPath transformedPath = TransformHelper.applyTransform(brush.getPath(), transform);

        // Check the clip area if available and compare with the device bounds
        boolean slow = true;
        if (hints.containsKey(RenderingKeys.graphicsKey)) {
            // Only the part of the clip inside deviceBounds counts. 1.048576E06 is 1024×1024, so a
            // 1000×1000 overlap (1,000,000 pixels) keeps the fast path and a 1100×1000 one does
            // not pass this test.
            Rectangle rect = ((Canvas2)hints.get(RenderingKeys.graphicsKey)).getClipArea().getBounds().intersection(deviceBounds);
            if (rect.getWidth()*rect.getHeight() <= 1.048576E06) slow = false;
        }

        // Clip area is too large, check # of tessellated points
        if (slow) if (transformedPath.getPoints().length <= 512) slow = false;

        // Otherwise fall back to the texture based context
        if (slow) return createSlowContext(model, deviceBounds, userBounds, affine, hints);
        // The context gets the already combined transform and the flattened device-space path, so
        // it does no further geometry setup per call.
        return new RasterPaintContext(brush, transform, transformedPath);
    }

    private PaintContext createSlowContext(ColorModel model, Rectangle deviceBounds, Rectangle2D userBounds,
                                           AffineTransform affine, RenderingHints hints) {
        Canvas2 canvas = null;
        // canvas stays null when the hints carry no graphics entry, and a new ShapeRendererBase is
        // then built around that null canvas.
        if (hints.containsKey(RenderingKeys.graphicsKey)) canvas = (Canvas2)hints.get(RenderingKeys.graphicsKey);
        ShapeRendererBase renderer = null;

        // Use the renderer from the hints or create one for the canvas
        if (hints.containsKey(RenderingKeys.pathAdjusterKey)) renderer = (ShapeRendererBase) hints.get(RenderingKeys.pathAdjusterKey);
        else renderer = new ShapeRendererBase(canvas);

        // Create a texture and use its paint context
        ShapeRenderer textureRenderer = new ShapeRenderer(brush, renderer, affine, hints);
        // ShapeRenderer already folds affine into the texture brush's transform, so the texture
        // context gets an identity transform to avoid applying the device transform twice.
        return textureRenderer.buildTexture().createContext(model, deviceBounds, userBounds, new AffineTransform(), hints);
    }
}
