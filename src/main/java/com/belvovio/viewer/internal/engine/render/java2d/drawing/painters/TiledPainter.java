/*
 * Paints GradientBrush fills through the masked pipeline, supplying a mask that limits the
 * gradient paint to the region given by the brush's path. With wrap mode 4 the mask is the shape
 * intersected with that path, mapped by the gradient matrix and converted by the geometry
 * converter. Otherwise the path is rasterized once into a small tile and wrapped in a TextureBrush
 * whose transform maps tile pixels back through the gradient matrix; the shape is then filled with
 * that brush. When isOutsideArea reports true, the path becomes a fan of triangles around the
 * start point.
 */
package com.belvovio.viewer.internal.engine.render.java2d.drawing.painters;

import com.belvovio.viewer.internal.c.geometry.transform.GradientBrush;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.engine.render.java2d.drawing.geometry.Matrix;
import com.belvovio.viewer.internal.engine.render.java2d.drawing.paths.PathTransformer;
import com.belvovio.viewer.internal.engine.render.java2d.drawing.points.PointGeometry;
import com.belvovio.viewer.internal.engine.render.java2d.drawing.primitives.BitmapCanvas;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.drawing10.IntSize;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.drawing10.TextureBrush;
import com.belvovio.viewer.internal.engine.render.java2d.drawing.shapes.Clipper;
import com.belvovio.viewer.internal.engine.render.java2d.drawing.triangulation.Triangulator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class TiledPainter extends MaskedPainter {
    @Override
    protected RasterBitmap renderLayer(PaintContext context, IntRectangle layerBounds) {
        RasterBitmap layer = createLayer(layerBounds);
        BitmapCanvas canvas = BitmapCanvas.create(layer);
        try {
            Graphics2D graphics = canvas.getGraphics();
            RenderingHints hints = context.graphics.getRenderingHints();
            graphics.setRenderingHints(hints);

            graphics.setPaint(new Color(0, 0, 0, 255));
            // Wrap mode 4 fills the exact region in opaque black. The other modes replace that
            // black with the tiled texture, so the tile's alpha becomes the mask.
            if (((GradientBrush) context.paint).getWrapMode() == 4) {
                Shape shape = getClipShape(context);
                Area area = new Area(shape);
                area.intersect(new Area(context.shape));
                graphics.fill(area);
            } else {
                graphics.setPaint(createTiledPaint(context));
                graphics.fill(context.shape);
            }

            return layer;
        } finally {
            canvas.dispose();
        }
    }

    private TextureBrush createTiledPaint(PaintContext context) {
        GradientBrush tiledPaint = (GradientBrush) context.paint;
        Matrix paintTransform = tiledPaint.getGradientMatrix();
        GraphicsPath gradientPath = tiledPaint.getPath();
        Shape maskPath = getMaskShape(context);
        Rectangle2D gradientPathBounds = gradientPath.getBounds2D();
        // The tile is sized from the part of the gradient path bounds that the mask covers,
        // measured after the gradient matrix is applied.
        Area maskAreaToGradientPath = new Area(gradientPathBounds);
        maskAreaToGradientPath.intersect(new Area(maskPath));
        Rectangle2D visibleBounds = Clipper.transform(paintTransform, maskAreaToGradientPath).getBounds2D();
        IntSize tileSize = computeTileSize(gradientPathBounds, visibleBounds, paintTransform);
        Matrix mappingTransform = computeTileTransform(gradientPathBounds, tileSize);
        // The mask shape is mapped by the same transform that the tile brush later inverts, so
        // tile contents and brush placement agree.
        Shape normalizedMaskShape = Clipper.transform(mappingTransform, maskPath);
        RasterBitmap tileImage = renderTile(context, tileSize, normalizedMaskShape);
        TextureBrush tiledPaintTile = buildTilePaint(tiledPaint.getWrapMode(), tileImage, mappingTransform, paintTransform);
        return tiledPaintTile;
    }

    /**
     * The brush transform is the inverse of the tile mapping combined with the gradient matrix,
     * carrying tile pixels back to path coordinates and then to the gradient's placement. Copying
     * first leaves mappingTransform unchanged for the caller.
     */
    private TextureBrush buildTilePaint(int wrapMode, RasterBitmap tileImage, Matrix mappingTransform, Matrix paintTransform) {
        Matrix tilePaintTransform = mappingTransform.copy();
        tilePaintTransform.invert();
        tilePaintTransform.concatenate(paintTransform, 1);
        TextureBrush tiledPaintTile = new TextureBrush(tileImage, wrapMode);
        tiledPaintTile.applyTransform(tilePaintTransform);
        return tiledPaintTile;
    }

    private IntSize computeTileSize(Rectangle2D shapeBounds, Rectangle2D visibleBounds, Matrix paintTransform) {
        // Starts from a 512 by 512 budget and matches the path's aspect ratio. Bounds of 200 by
        // 100 give aspect 2 and a 512 by 256 tile; bounds of 100 by 200 give 256 by 512.
        double width = 512, height = 512;

        double aspect = shapeBounds.getWidth() / shapeBounds.getHeight();
        if (aspect > 1) {
            height /= aspect;
        } else {
            width *= aspect;
        }

        double bitmapPixels = width * height;
        double shapePixels = 0;
        if (paintTransform.getTransform().getShearX() == 0
                && paintTransform.getTransform().getShearY() == 0) {
            // Without shear the bounds area is the visible area.
            shapePixels = visibleBounds.getWidth() * visibleBounds.getHeight();
        } else {
            // With shear, measure the transformed edges instead.
            FloatPoint leftTop = new FloatPoint((float) shapeBounds.getMinX(), (float) shapeBounds.getMaxY());
            FloatPoint rightTop = new FloatPoint((float) shapeBounds.getMaxX(), (float) shapeBounds.getMaxY());
            FloatPoint leftBottom = new FloatPoint((float) shapeBounds.getMinX(), (float) shapeBounds.getMinY());
            // The three corners are mapped by the gradient matrix. dy holds the length of the top
            // edge and dx that of the left edge, and their product stands in for the area.
            leftTop = PointGeometry.transformPoint(leftTop, paintTransform);
            rightTop = PointGeometry.transformPoint(rightTop, paintTransform);
            leftBottom = PointGeometry.transformPoint(leftBottom, paintTransform);
            double dy = PointGeometry.distance(leftTop, rightTop);
            double dx = PointGeometry.distance(leftTop, leftBottom);
            shapePixels = dy * dx;
        }

        // The tile only shrinks, down to roughly the visible pixel count. A 512 by 256 tile
        // (131,072 pixels) against 8,000 visible pixels gives scale sqrt(16.384) ≈ 4.05 and a 126
        // by 63 tile.
        if (bitmapPixels > shapePixels) {
            double scale = Math.sqrt(bitmapPixels / shapePixels);
            width /= scale;
            height /= scale;
        }

        // Each side is clamped to at least 1 pixel. This also covers zero-area bounds, where the
        // scale becomes infinite and the size rounds to 0.
        return new IntSize(Math.max(1, (int) Math.round(width)),
                Math.max(1, (int) Math.round(height)));
    }

    private Matrix computeTileTransform(Rectangle2D shapeBounds, IntSize tileSize) {
        // A single uniform scale (the longer tile side over the longer bounds side) keeps the
        // aspect ratio. Bounds at (50, 20) sized 200 by 100 with a 512 by 256 tile give scale 2.56
        // and a translation of (-50, -20).
        double scale = Math.max(tileSize.getWidth(), tileSize.getHeight()) / Math.max(shapeBounds.getWidth(), shapeBounds.getHeight());
        double dx = -shapeBounds.getX();
        double dy = -shapeBounds.getY();
        Matrix mappingTransform = new Matrix();
        mappingTransform.scale((float) scale, (float) scale);
        mappingTransform.translate((float) dx, (float) dy);
        return mappingTransform;
    }

    private RasterBitmap renderTile(PaintContext context, IntSize tileSize, Shape normalizedMaskShape) {
        RasterBitmap tileImage = new RasterBitmap(tileSize.getWidth(), tileSize.getHeight(),
                2498570);
        BitmapCanvas canvas = BitmapCanvas.create(tileImage);
        canvas.getGraphics().setRenderingHints(context.graphics.getRenderingHints());
        canvas.getGraphics().setPaint(new Color(0, 0, 0, 255));
        normalizedMaskShape = context.geometryConverter.transformShape(null, normalizedMaskShape);
        canvas.getGraphics().fill(normalizedMaskShape);
        return tileImage;
    }

    private Shape getMaskShape(PaintContext context) {
        GradientBrush gradientPaint = (GradientBrush) context.paint;
        Matrix matrix = gradientPaint.getGradientMatrix();
        GraphicsPath path = gradientPaint.getPath();
        boolean insideCenter = isOutsideArea(path, gradientPaint.getStartPoint());

        // The flattening tolerance follows the larger scale factor of the gradient matrix. Scale 4
        // gives 0.0625, and a non-positive scale falls back to 1, giving 0.25.
        float scale = (float) Math.max(matrix.getTransform().getScaleX(), matrix.getTransform().getScaleY());
        if (scale <= 0) {
            scale = 1;
        }

        // The tolerance shrinks as the gradient matrix scales up.
        float flatteningTolerance = 0.25f / scale;
        // The path is only flattened here, not transformed, so the mask stays in gradient path
        // coordinates for the tile.
        path = PathTransformer.applyTransform(path, null, flatteningTolerance);
        // insideCenter holds the isOutsideArea result; when true, the mask is the union of fan
        // triangles around the start point.
        if (insideCenter) {
            List<Shape> triangles = Triangulator.createFanTriangles(path, gradientPaint.getStartPoint());
            Area totalArea = new Area();
            for (Shape triangle : triangles) {
                totalArea.add(new Area(triangle));
            }

            return totalArea;
        } else {
            return path;
        }
    }


    /**
     * Unlike getMaskShape, this works in transformed space. The path and start point are both
     * mapped by the gradient matrix, and each resulting shape goes through the geometry converter.
     */
    private Shape getClipShape(PaintContext context) {
        GradientBrush gradientPaint = (GradientBrush) context.paint;
        Matrix matrix = gradientPaint.getGradientMatrix();
        GraphicsPath path = gradientPaint.getPath();

        boolean insideCenter = isOutsideArea(path, gradientPaint.getStartPoint());
        path = PathTransformer.applyTransform(path, matrix);
        FloatPoint center = PointGeometry.transformPoint(gradientPaint.getStartPoint(), matrix);
        if (insideCenter) {
            List<Shape> triangles = Triangulator.createFanTriangles(path, center);
            Area totalArea = new Area();
            for (Shape triangle : triangles) {
                triangle = context.geometryConverter.transformShape(null, triangle);
                if (triangles.size() == 1) {
                    return triangle;
                }

                totalArea.add(new Area(triangle));
            }

            return totalArea;
        } else {
            return context.geometryConverter.transformShape(null, path);
        }
    }

    /**
     * Returns true when the start point lies outside the path. Otherwise it XORs the path area
     * with the curve segments and returns true only if something non-degenerate remains; it
     * returns false when the segments cancel the path out.
     */
    private boolean isOutsideArea(GraphicsPath path, FloatPoint startPoint) {
        if (!path.contains(startPoint.getX(), startPoint.getY())) {
            return true;
        }

        // Compare the path with its curve segments combined by XOR.
        Area opened = new Area(path.getPathData());
        for (Shape subPath : Triangulator.createCurveSegments(path, startPoint)) {
            opened.exclusiveOr(new Area(subPath));
        }

        if (!isDegenerate(opened)) {
            return true;
        }

        return false;
    }

    private boolean isDegenerate(Area area) {
        // Empty areas, and areas whose bounds are thinner than 1e-5 in either direction, count as
        // degenerate.
        final double eps = 1E-5;
        Rectangle2D bounds = area.getBounds2D();
        return area.isEmpty() || bounds.getWidth() < eps || bounds.getHeight() < eps;
    }
}
