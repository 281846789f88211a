/*
 * Builds the shape mask for a GradientBrush so the gradient shows only where the brush's path
 * region overlaps the shape. With wrap mode 4, the mask is the shape intersected with the path
 * region mapped to the device. Otherwise the path region is drawn into a tile of at most 512
 * pixels per side and wrapped in a TextureBrush whose transform maps the tile back through the
 * brush transform; that brush's alpha then fills the shape. Both routes first test whether the
 * gradient center lies outside the path or leaves an uncovered area. If so, the path is replaced
 * by the union of triangles PathBuilder builds around the center. BaseRenderer still renders the
 * paint and composites it with this mask.
 */
package com.belvovio.viewer.internal.c.a.a.c.rendering;

import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing.Size2;
import com.belvovio.viewer.internal.drawing.TextureBrush;
import com.belvovio.viewer.internal.imaging.core.render.engine.geometry.ShapeTransforms;
import com.belvovio.viewer.internal.imaging.core.render.engine.math.LayoutMath;
import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.core.api.impl.common.paths.PathBuilder;
import com.belvovio.viewer.internal.paint.ShapeCopier;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.List;

/// <summary>
/// Renderer to mask gradient paints
/// </summary>
public class MaskRenderer extends BaseRenderer {
    @Override
    protected RasterImage2 renderShape(RenderContext2 ctx, Rectangle2 imRgn) {
        RasterImage2 shapeImage = createBuffer(imRgn);

        Graphics2 g = Graphics2.create(shapeImage);
        try {
            Graphics2D usGr = g.getNativeGraphics();
            usGr.setRenderingHints(ctx.graphics.getRenderingHints());
            usGr.setPaint(new Color(Color.BLACK.getRed(), Color.BLACK.getGreen(), Color.BLACK.getBlue(), 255));
            // context.paint must be a GradientBrush; RendererFactory sends every GradientBrush
            // here, so the cast holds for factory-made renderers.
            if (((GradientBrush) ctx.paint).getWrapMode() == 4) {
                java.awt.Shape clipShape = computeClipRegion(ctx);
                // Wrap mode 4 takes the exact vector intersection of the mapped path region and
                // the shape, with no tile.
                java.awt.geom.Area clip = new java.awt.geom.Area(clipShape);
                clip.intersect(new java.awt.geom.Area(ctx.shape));
                usGr.fill(clip);
            } else {
                // This replaces the opaque black set above: the shape is filled through the tile
                // brush, so alpha lands only where the tiled path region covers it, and the
                // brush's wrap mode is passed to the TextureBrush.
                usGr.setPaint(buildTiledImage(ctx));
                usGr.fill(ctx.shape);
            }
            return shapeImage;
        } finally {
            g.run2();
        }
    }

    private TextureBrush buildTiledImage(RenderContext2 context) {
        GradientBrush paint = (GradientBrush) context.paint;

        Matrix2 transform = paint.getTransform();
        VectorPath path = paint.getPath();

        Shape shape = computeClipShape(context);

        // The tile spans the path bounds; decBnds is that box cut to the clip shape and mapped by
        // the brush transform, and it is used below to shrink the tile when the device area is
        // small.
        Rectangle2D bnds = path.getBounds2D();
        java.awt.geom.Area shapeArea = new Area(bnds);
        shapeArea.intersect(new Area(shape));
        Rectangle2D decBnds = ShapeTransforms.transformShape(transform, shapeArea).getBounds2D();

        Size2 imSize = computeTileSize(bnds, decBnds, transform);
        Matrix2 mtx = computeTileTransform(bnds, imSize);
        Shape tileShape = ShapeTransforms.transformShape(mtx, shape);

        RasterImage2 alMaskBmp = drawShapeImage(context, imSize, tileShape);
        return buildTile(paint.getWrapMode(), alMaskBmp, mtx, transform);
    }

    private TextureBrush buildTile(int wrapMode, RasterImage2 alMaskBmp, Matrix2 tileMtx,
                                   Matrix2 transform) {
        Matrix2 mapMtx = tileMtx.copy();
        mapMtx.invert();
        mapMtx.concatenate(transform, 1);

        TextureBrush brush = new TextureBrush(alMaskBmp, wrapMode);
        brush.setTransform(mapMtx);
        return brush;
    }

    /**
     * Example: bounds 200 by 100 give ratio 2 and a 512 by 256 tile (131072 pixels); unsheared
     * decBnds of 100 by 50 (5000) give factor 26.2144, square root 5.12, so the tile becomes 100
     * by 50.
     */
    private Size2 computeTileSize(Rectangle2D bnds, Rectangle2D decBnds, Matrix2 transform) {
        // Calculates size of im with ratio of shape
        // The tile side is at most 512
        final double MaxImSide = 512;
        double imWidth = MaxImSide;
        double imHeight = MaxImSide;
        double ratio = bnds.getWidth() / bnds.getHeight();
        if (ratio > 1) {
            imHeight /= ratio;
        } else {
            imWidth *= ratio;
        }

        double imArea = imWidth * imHeight;
        double decBndsArea = 0;
        // If shape is only scaled we can use decreased image bounds
        if (transform.getTransform().getShearX() == 0 && transform.getTransform().getShearY() == 0) {
            decBndsArea = decBnds.getWidth() * decBnds.getHeight();
        } else { // Area of the transformed bounds from the lengths of two adjacent edges
            // Points A, B and C are corners of the whole path bounds, not the clipped decBnds; AB
            // is the edge along maxY and AC the edge along minX.
            PointF2 ptA = LayoutMath.transformPoint(new PointF2((float) bnds.getMinX(), (float) bnds.getMaxY()), transform);
            PointF2 ptB = LayoutMath.transformPoint(new PointF2((float) bnds.getMaxX(), (float) bnds.getMaxY()), transform);
            PointF2 ptC = LayoutMath.transformPoint(new PointF2((float) bnds.getMinX(), (float) bnds.getMinY()), transform);
            decBndsArea = LayoutMath.distance(ptA, ptB) * LayoutMath.distance(ptA, ptC);
        }

        // The tile is only ever shrunk, never enlarged, and both sides divide by the same root, so
        // the aspect ratio is kept.
        if (imArea > decBndsArea) {
            double factor = imArea / decBndsArea;
            imWidth /= Math.sqrt(factor);
            imHeight /= Math.sqrt(factor);
        }
        // Each side is clamped to at least one pixel, e.g. when a zero-height path or a zero
        // device area drives a side to 0.
        int imageWidth = Math.max(1, (int) Math.round(imWidth));
        int imageHeight = Math.max(1, (int) Math.round(imHeight));

        return new Size2(imageWidth, imageHeight);
    }

    /**
     * Returns a matrix which map bnds to im with size imSize
     */
    private Matrix2 computeTileTransform(Rectangle2D bnds, Size2 imSize) {
        // A single factor maps the longer bounds side onto the longer tile side; e.g. bounds 200
        // by 100 at (10, 20) with a 100 by 50 tile give factor 0.5, and (10, 20) moves to the tile
        // origin.
        double factor = Math.max(imSize.getWidth(), imSize.getHeight());
        factor /= Math.max(bnds.getWidth(), bnds.getHeight());
        double dX = -bnds.getX();
        double dY = -bnds.getY();

        Matrix2 tileMatrix = new Matrix2();
        tileMatrix.scale((float) factor, (float) factor);
        tileMatrix.translate3((float) dX, (float) dY);
        return tileMatrix;
    }

    private RasterImage2 drawShapeImage(RenderContext2 ctx, Size2 imSize, Shape shape) {
        RasterImage2 alMaskBmp = new RasterImage2(imSize.getWidth(), imSize.getHeight(), 2498570);

        Graphics2 g = Graphics2.create(alMaskBmp);
        try {
            g.getNativeGraphics().setRenderingHints(ctx.graphics.getRenderingHints());
            g.getNativeGraphics().setPaint(
                    new Color(Color.BLACK.getRed(), Color.BLACK.getGreen(), Color.BLACK.getBlue(), 255));
            // The tile-space shape passes through shapeMapper before filling, the same way
            // computeClipRegion maps its device shapes.
            g.getNativeGraphics().fill(ctx.shapeMapper.transformShape(null, shape));
            return alMaskBmp;
        } finally {
            g.run2();
        }
    }

    /**
     * Builds the path region in the brush's own, untransformed space for the tile. It mirrors
     * computeClipRegion, which works in device space instead.
     */
    private Shape computeClipShape(RenderContext2 context) {
        GradientBrush paint = (GradientBrush) context.paint;

        Matrix2 transform = paint.getTransform();
        VectorPath path = paint.getPath();
        PointF2 pt = paint.getCenter();

        boolean isClipped = isOutsideRegion(path, pt);

        // The value passed to copyTransformed shrinks as the brush scales up; scale 4 gives
        // 0.0625, and a non-positive scale falls back to 1 so the division stays finite.
        float scale = (float) Math.max(transform.getTransform().getScaleX(), transform.getTransform().getScaleY());
        if (scale <= 0) {
            scale = 1;
        }

        VectorPath clipRegion = ShapeCopier.copyTransformed(path, null, 0.25f / scale);

        // Union of the triangles built around the center
        if (isClipped) {
            List triangles = PathBuilder.createTriangles(clipRegion, pt);
            // Adding the triangles into one Area counts any overlaps once; the raw List from
            // createTriangles is cast to List<Shape>, so the list must hold Shapes.
            Area shapeArea = new Area();
            for (Shape tPath : (List<Shape>) triangles) {
                shapeArea.add(new Area(tPath));
            }
            return shapeArea;
        }

        return clipRegion;
    }

    /**
     * Calculates the clip region mapped to the device
     */
    private Shape computeClipRegion(RenderContext2 context) {
        GradientBrush brush = (GradientBrush) context.paint;
        Matrix2 transform = brush.getTransform();
        VectorPath path = brush.getPath();
        PointF2 center = brush.getCenter();

        boolean isClipped = isOutsideRegion(path, center);

        // The path and center are both mapped by the brush transform, so the triangles are built
        // around the center's mapped position.
        VectorPath shape = ShapeCopier.copyTransformed(path, transform);
        center = LayoutMath.transformPoint(brush.getCenter(), transform);

        // Union of the mapped triangles built around the center
        if (isClipped) {
            List triangles = PathBuilder.createTriangles(shape, center);
            Area shapeArea = new Area();
            for (Shape tPath : (List<Shape>) triangles) {
                Shape clipPath = context.shapeMapper.transformShape(null, tPath);
                // A single triangle is returned as mapped, skipping the Area; with several, the
                // loop unions them all, and an empty list yields an empty Area, so nothing passes
                // the mask.
                if (triangles.size() == 1) {
                    return clipPath;
                }
                shapeArea.add(new Area(clipPath));
            }

            return shapeArea;
        }

        // Without triangles, the whole mapped path region is the clip, which renderShape
        // intersects with ctx.shape.
        return context.shapeMapper.transformShape(null, shape);
    }

    /**
     * Checks whether the center lies outside the path or the curves around it leave a non-empty area
     */
    private boolean isOutsideRegion(VectorPath shape, PointF2 gradShapePtC) {
        // A center outside the path returns true at once, skipping the costlier curve test.
        if (!shape.contains(gradShapePtC.getX(), gradShapePtC.getY())) {
            return true;
        }

        // XOR with each curve built around the center cancels the parts they share; if the curves
        // exactly reproduce the path, nothing remains and the result is false.
        java.awt.geom.Area shapeArea = new java.awt.geom.Area(shape.getPath());
        for (Shape path : PathBuilder.createCurves(shape, gradShapePtC)) {
            Area curveArea = new Area(path);
            shapeArea.exclusiveOr(curveArea);
        }

        boolean isEmpty = isEmptyArea(shapeArea);
        if (!isEmpty) {
            return true;
        }

        return false;
    }

    private boolean isEmptyArea(Area area) {
        // Bounds under 1e-5 wide or high count as empty, so near-zero slivers left by the XOR do
        // not flag the path; e.g. bounds 10 by 0.000001 are empty.
        double AreaEps = 1e-5;
        Rectangle2D rectangle2D = area.getBounds2D();
        return area.isEmpty() || rectangle2D.getWidth() < AreaEps || rectangle2D.getHeight() < AreaEps;
    }
}
