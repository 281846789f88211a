/*
 * Chooses how a path gradient brush is painted for one AWT paint request. When the hints carry a
 * path adjuster, createCachedContext uses a per-pixel TileRasterContext if the clipped device area
 * is at most 1024x1024 pixels or the flattened path has at most 512 points. Otherwise, and
 * whenever that hint is absent, createDirectContext renders a texture tile through TilePainter and
 * returns that texture's context. The brush given at construction is shared by every context
 * created.
 */
package com.belvovio.viewer.internal.core.imaging.engine.drawing.pathgradient;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.graphics.RenderingKeys;
import com.belvovio.viewer.internal.stroke.StrokeControl;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Factory for creating {@link PaintContext}.
 */
public class TileContextFactory {
    private final PathGradientBrush source;

    public TileContextFactory(PathGradientBrush source) {
        this.source = source;
    }

    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        PaintContext context = null;
        // The hints decide the route, so createCachedContext runs only when PATH_ADJUSTER_KEY is
        // present. Its fallback to createDirectContext therefore always picks up the hinted
        // adjuster.
        if (hints.containsKey(RenderingKeys.PATH_ADJUSTER_KEY)) {
            context = createCachedContext(cm, deviceBounds, userBounds, xform, hints);
        } else {
            context = createDirectContext(cm, deviceBounds, userBounds, xform, hints);
        }

        return context;
    }

    private PaintContext createCachedContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // xform is copied before the brush transform is concatenated, so the caller's
        // AffineTransform is not changed.
        TransformMatrix transform = TransformMatrix.wrap(new AffineTransform(xform));
        transform.concatenateMatrix(source.getTransform());
        GraphicsPath path = ClipHelper.clipWithDefaultAlpha(source.getPath(), transform);

        if (hints.containsKey(RenderingKeys.GRAPHICS_KEY)) {
            Graphics2 originalGraphics = (Graphics2) hints.get(RenderingKeys.GRAPHICS_KEY);
            Rectangle clipBounds = originalGraphics.getClip().getBounds();
            // Example: a 2000x2000 device area under an 800x600 clip intersects to 480000 pixels,
            // which is at most 1048576, so the raster context is used.
            Rectangle newQuadAreaBounds = clipBounds.intersection(deviceBounds);
            // areas of at most 1024x1024 pixels are rendered directly
            if (newQuadAreaBounds.getWidth() * newQuadAreaBounds.getHeight() <= 1024 * 1024) {
                return new TileRasterContext(source, transform, path);
            }
        }

        // paths with few points are rendered directly, others through a texture tile
        if (path.getPoints().length <= 512) {
            return new TileRasterContext(source, transform, path);
        } else {
            return createDirectContext(cm, deviceBounds, userBounds, xform, hints);
        }
    }

    private PaintContext createDirectContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        Graphics2 originalGraphics = null;
        if (hints.containsKey(RenderingKeys.GRAPHICS_KEY)) {
            originalGraphics = (Graphics2) hints.get(RenderingKeys.GRAPHICS_KEY);
        }

        StrokeControl adjuster = null;
        if (hints.containsKey(RenderingKeys.PATH_ADJUSTER_KEY)) {
            adjuster = (StrokeControl) hints.get(RenderingKeys.PATH_ADJUSTER_KEY);
        } else {
            // Without an adjuster hint, a StrokeControl is built from the hinted graphics, which
            // is null when GRAPHICS_KEY is absent.
            adjuster = new StrokeControl(originalGraphics);
        }

        // The texture brush from render already carries xform combined with the brush transform,
        // so its context is created with a fresh identity transform.
        PaintContext context = new TilePainter(source, adjuster, xform, hints).render().createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);
        return context;
    }
}
