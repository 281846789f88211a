/*
 * Chooses how a gradient brush is painted for a requested device rectangle, either by sampling
 * each pixel directly through RasterPaintContext or through a masked texture tile built by
 * ShapeMaskRenderer. Direct sampling is considered only when the hints carry a rendering strategy,
 * and then only for a small clipped area or a path with few points. Every other case falls through
 * to the tile route, whose TextureBrush supplies the returned context.
 */
package com.belvovio.viewer.internal.paint;

import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.imaging.engine.common.core.rendering.RenderingStrategy;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.TextureBrush;
import com.belvovio.viewer.internal.core.imaging.awt.graphics.hints.CellType;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class TileAwarePaint {
    private final GradientBrush source;

    public TileAwarePaint(GradientBrush source) {
        this.source = source;
    }

    public PaintContext createContext(ColorModel model, Rectangle rectangle, Rectangle2D bounds,
                                      AffineTransform transform, RenderingHints hints) {
        if (hints.containsKey(CellType.KEY_RENDERING_STRATEGY)) {
            return this.createRasterContext(model, rectangle, bounds, transform, hints);
        }

        return this.createShapeContext(model, rectangle, bounds, transform, hints);
    }

    private PaintContext createRasterContext(ColorModel model, Rectangle rectangle, Rectangle2D bounds,
                                             AffineTransform transform, RenderingHints hints) {
        // The caller's AffineTransform is copied before the brush transform is appended, and the
        // path is copied and flattened through the combined matrix.
        Matrix2 matrix = Matrix2.wrap(new AffineTransform(transform));
        matrix.append(this.source.getTransform());
        VectorPath path = ShapeCopier.copyTransformed(this.source.getPath(), matrix);

        if (hints.containsKey(CellType.KEY_GRAPHICS)) {
            Graphics2 graphics = (Graphics2) hints.get(CellType.KEY_GRAPHICS);
            // Only the part of the requested rectangle inside the graphics clip counts toward the
            // size limit.
            Rectangle area = graphics.getClip().getBounds().intersection(rectangle);

            double areaSize = area.getWidth() * area.getHeight();
            // Up to 1048576 pixels are sampled directly; for example an 800x600 clipped area of
            // 480000 pixels qualifies.
            if (areaSize <= 1024 * 1024) {
                return new RasterPaintContext(this.source, matrix, path);
            }
        }

        // Paths with few points are sampled directly.
        if (path.getPoints().length <= 512) {
            return new RasterPaintContext(this.source, matrix, path);
        }

        // A large area combined with a path of more than 512 points takes the tile route instead.
        return this.createShapeContext(model, rectangle, bounds, transform, hints);
    }

    private PaintContext createShapeContext(ColorModel model, Rectangle rectangle, Rectangle2D bounds,
                                            AffineTransform transform, RenderingHints hints) {
        Graphics2 graphics = null;
        if (hints.containsKey(CellType.KEY_GRAPHICS)) {
            graphics = (Graphics2) hints.get(CellType.KEY_GRAPHICS);
        }

        // A strategy from the hints is preferred; otherwise one is built from the graphics hint,
        // which stays null when that hint is absent.
        RenderingStrategy strategy = null;
        if (hints.containsKey(CellType.KEY_RENDERING_STRATEGY)) {
            strategy = (RenderingStrategy) hints.get(CellType.KEY_RENDERING_STRATEGY);
        } else {
            strategy = new RenderingStrategy(graphics);
        }

        ShapeMaskRenderer renderer = new ShapeMaskRenderer(this.source, strategy, transform, hints);
        TextureBrush brush = renderer.render();
        // An identity transform is passed because the brush's own transform already maps the tile
        // into device space.
        return brush.createContext(model, rectangle, bounds, new AffineTransform(), hints);
    }
}
