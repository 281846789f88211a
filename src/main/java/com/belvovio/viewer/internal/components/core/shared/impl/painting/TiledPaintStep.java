/*
 * Renders fills for PathGradientBrush paints into an offscreen bitmap by overriding render from
 * CrossPaintContext. For wrap mode 4, the brush path is clipped and transformed, then intersected
 * with the target shape and filled in opaque black. For other wrap modes, the path is drawn once
 * into a small tile bitmap, and a TextureBrush repeats that tile across the target shape through a
 * transform that maps tile pixels back to pattern space. In both branches, needsClipping decides
 * whether the path is split into subpaths around the brush center and reunited as an Area.
 */
package com.belvovio.viewer.internal.components.core.shared.impl.painting;

import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.pathgradient.ClipHelper;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.components.core.shared.impl.drawing2d.Matrix;
import com.belvovio.viewer.internal.components.core.shared.impl.shapes.ShapeTransforms;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.components.core.shared.impl.paths.PathSplitter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class TiledPaintStep extends CrossPaintContext {
    @Override
    protected RasterBitmap render(PaintContext2 context, IntRect imageBounds) {
        // createBitmap is inherited; the Graphics2 wrapper is disposed in finally even when
        // filling throws.
        RasterBitmap image = createBitmap(imageBounds);
        Graphics2 graphics = Graphics2.create(image);
        try {
            Graphics2D imageGraphics = graphics.getNativeGraphics();
            // Copies the target graphics' rendering hints so the offscreen fill uses the same
            // rendering settings as the surface.
            imageGraphics.setRenderingHints(context.graphics.getRenderingHints());
            imageGraphics.setPaint(new Color(0, 0, 0, 255));

            PathGradientBrush texturePaint = (PathGradientBrush) context.paint;
            // Wrap mode 4 fills the computed path shape directly instead of tiling, and the
            // intersection keeps that fill inside the target shape.
            if (texturePaint.getWrapMode() == 4) {
                Shape fillShape = computeFillShape(context);
                Area fillArea = new Area(fillShape);
                fillArea.intersect(new Area(context.shape));
                imageGraphics.fill(fillArea);
            } else {
                // Every other wrap mode fills the whole target shape with a repeating tile built
                // from the brush path.
                imageGraphics.setPaint(createTexturePaint(context));
                imageGraphics.fill(context.shape);
            }
            return image;
        } finally {
            graphics.dispose();
        }
    }

    /**
     * Works through three coordinate spaces: the source path, pattern space under the brush
     * transform, and tile pixels under computeTileTransform. createTiledPaint then maps tile
     * pixels back again.
     */
    private TextureBrush createTexturePaint(PaintContext2 context) {
        PathGradientBrush texturePaint = (PathGradientBrush) context.paint;
        Matrix patternTransform = texturePaint.getTransform();
        GraphicsPath source = texturePaint.getPath();

        Shape clipShape = computeClipShape(context);

        Rectangle2D sourceBounds = source.getBounds2D();
        Area clipBounds = new Area(sourceBounds);
        // Only the part of the path bounds that the clip shape covers is measured, so
        // computeTileSize compares the tile against the visible pattern area.
        clipBounds.intersect(new Area(clipShape));
        Shape patternBounds = ShapeTransforms.transformShape(patternTransform, clipBounds);
        Rectangle2D patternRect = patternBounds.getBounds2D();
        IntSize tileSize = computeTileSize(sourceBounds, patternRect, patternTransform);
        Matrix tileTransform = computeTileTransform(sourceBounds, tileSize);

        // Maps the clip shape into tile pixel coordinates before renderTile draws it.
        Shape tileClipShape = ShapeTransforms.transformShape(tileTransform, clipShape);
        RasterBitmap tileImage = renderTile(context, tileSize, tileClipShape);

        return createTiledPaint(texturePaint.getWrapMode(), tileImage, tileTransform, patternTransform);
    }

    private TextureBrush createTiledPaint(int tilingMode, RasterBitmap tile, Matrix tileTransform, Matrix patternTransform) {
        // The texture transform is the inverse of the tile transform, taking tile pixels back to
        // source units, combined with the pattern transform.
        Matrix tileRender = tileTransform.copy();
        tileRender.invert();
        tileRender.concatenateMatrixOrdered(patternTransform, 1);
        TextureBrush brush = new TextureBrush(tile, tilingMode);
        brush.applyTransform(tileRender);
        return brush;
    }

    private IntSize computeTileSize(Rectangle2D sourceBounds, Rectangle2D patternBounds, Matrix patternTransform) {
        // The tile fits into 512x512 pixels and keeps the aspect ratio of the source bounds
        double width = 512.0;
        double height = 512.0;
        // Example: a 200x100 source gives a ratio of 2, so height becomes 256 and width stays 512;
        // a 100x200 source gives 0.5, so width becomes 256.
        double sourceRatio = sourceBounds.getWidth() / sourceBounds.getHeight();
        if (sourceRatio > 1.0)
            height /= sourceRatio;
        else
            width *= sourceRatio;

        double tileArea = width * height;
        double patternArea;
        // Without shear, the area of the transformed bounds is used. With shear, the area is the
        // product of the lengths of the transformed bottom and left edges of the source bounds.
        if (patternTransform.getTransform().getShearX() == 0.0 && patternTransform.getTransform().getShearY() == 0.0) {
            patternArea = patternBounds.getWidth() * patternBounds.getHeight();
        } else {
            FloatPoint bl = GeometryUtils.transformPoint(
                    new FloatPoint((float) sourceBounds.getMinX(), (float) sourceBounds.getMaxY()), patternTransform);
            FloatPoint br = GeometryUtils.transformPoint(
                    new FloatPoint((float) sourceBounds.getMaxX(), (float) sourceBounds.getMaxY()), patternTransform);
            FloatPoint tl = GeometryUtils.transformPoint(
                    new FloatPoint((float) sourceBounds.getMinX(), (float) sourceBounds.getMinY()), patternTransform);
            patternArea = GeometryUtils.distance(bl, br)
                    * GeometryUtils.distance(bl, tl);
        }

        // The tile only shrinks, never grows; dividing both sides by the square root of the area
        // ratio keeps the aspect and makes the tile area equal the pattern area. Example: a
        // 512x256 tile (131072) against a 100x50 pattern (5000) gives a correction of 26.2144 with
        // root 5.12, so the tile becomes 100x50.
        if (tileArea > patternArea) {
            double correction = tileArea / patternArea;
            width /= Math.sqrt(correction);
            height /= Math.sqrt(correction);
        }

        // Rounding can reach 0, for instance when a zero source height makes the ratio infinite
        // and the height 0, or when a zero pattern area makes the correction infinite; max keeps
        // each side at least one pixel.
        return new IntSize(Math.max(1, (int) Math.round(width)), Math.max(1, (int) Math.round(height)));
    }

    private Matrix computeTileTransform(Rectangle2D sourceBounds, IntSize tileSize) {
        // Uses one uniform scale, the larger tile side over the larger source side. Because the
        // tile keeps the source aspect, this fits the source bounds to the tile up to rounding.
        // Example: a 200x100 source at (10, 20) with a 100x50 tile gives scale 0.5 and a
        // translation of (-10, -20).
        double scaleX = Math.max(tileSize.getWidth(), tileSize.getHeight())
                / Math.max(sourceBounds.getWidth(), sourceBounds.getHeight());
        double scaleY = scaleX;
        double offsetX = -sourceBounds.getX();
        double offsetY = -sourceBounds.getY();

        Matrix tileTransform = new Matrix();
        tileTransform.scale((float) scaleX, (float) scaleY);
        tileTransform.translate16((float) offsetX, (float) offsetY);
        return tileTransform;
    }

    private RasterBitmap renderTile(PaintContext2 context, IntSize tileSize, Shape tileClipShape) {
        RasterBitmap tileImage = new RasterBitmap(tileSize.getWidth(), tileSize.getHeight(), 2498570);
        Graphics2 tileGraphics = Graphics2.create(tileImage);
        tileGraphics.getNativeGraphics().setRenderingHints(context.graphics.getRenderingHints());
        tileGraphics.getNativeGraphics().setPaint(new Color(0, 0, 0, 255));
        // The tile content is the tile clip shape, after the context's ShapeRenderer processes it,
        // filled in opaque black with the target's hints.
        tileGraphics.getNativeGraphics().fill(context.shapeRenderer.transform(null, tileClipShape));
        return tileImage;
    }

    private Shape computeClipShape(PaintContext2 context) {
        PathGradientBrush texturePaint = (PathGradientBrush) context.paint;
        Matrix patternTransform = texturePaint.getTransform();
        GraphicsPath source = texturePaint.getPath();

        boolean treatAsClosed = needsClipping(source, texturePaint.getCenterPoint());

        // Takes the larger axis scale. A non-positive value, as when both axes are mirrored, falls
        // back to 1 so the divisor stays positive. Example: scale 2 passes 0.125, and scale 0.5
        // passes 0.5.
        float scale = (float) Math.max(patternTransform.getTransform().getScaleX(),
                patternTransform.getTransform().getScaleY());
        scale = scale <= 0.0f ? 1.0f : scale;
        GraphicsPath clipPath = ClipHelper.clipWithAlpha(source, null, 0.25f / scale);

        // clipWithAlpha got no transform here, so the untransformed center matches the path's
        // space. The subpaths found around it are unioned, and overlapping pieces merge.
        if (treatAsClosed) {
            List subpaths = PathSplitter.splitSubpaths(clipPath,
                    texturePaint.getCenterPoint());
            Area area = new Area();
            for (Shape subpath : (List<Shape>) subpaths) {
                area.add(new Area(subpath));
            }
            return area;
        }

        return clipPath;
    }

    private Shape computeFillShape(PaintContext2 context) {
        PathGradientBrush texturePaint = (PathGradientBrush) context.paint;
        Matrix patternTransform = texturePaint.getTransform();
        GraphicsPath source = texturePaint.getPath();

        boolean treatAsClosed = needsClipping(source, texturePaint.getCenterPoint());

        GraphicsPath clipPath = ClipHelper.clipWithDefaultAlpha(source, patternTransform);
        // The path was clipped with the pattern transform, so the center is transformed too,
        // keeping both in the same space for splitting.
        FloatPoint center = GeometryUtils.transformPoint(texturePaint.getCenterPoint(), patternTransform);

        if (treatAsClosed) {
            List subpaths = PathSplitter.splitSubpaths(clipPath, center);
            Area area = new Area();
            for (Shape subpath : (List<Shape>) subpaths) {
                // Each piece passes through the ShapeRenderer. A lone subpath is returned as is
                // without building an Area, and an empty list yields an empty Area.
                Shape shape = context.shapeRenderer.transform(null, subpath);
                if (subpaths.size() == 1)
                    return shape;
                area.add(new Area(shape));
            }
            return area;
        }

        return context.shapeRenderer.transform(null, clipPath);
    }

    /**
     * Returns true when the center lies outside the path, or when the subpaths found around the
     * center do not XOR away the whole path area. If getSubpaths returns one shape covering
     * exactly the path area, the XOR is empty and the result is false.
     */
    private boolean needsClipping(GraphicsPath path, FloatPoint centerPoint) {
        if (!path.contains(centerPoint.getX(), centerPoint.getY())) {
            return true;
        }

        Area sourceArea = new Area(path.getPath());
        for (Shape subpath : PathSplitter.getSubpaths(path, centerPoint)) {
            sourceArea.exclusiveOr(new Area(subpath));
        }
        if (!isEmptyArea(sourceArea)) {
            return true;
        }

        return false;
    }

    private boolean isEmptyArea(Area area) {
        // Areas thinner than 1e-5 in width or height count as empty, so tiny leftovers from the
        // XOR do not force splitting.
        final double epsilon = 1e-5;
        Rectangle2D areaRect = area.getBounds2D();
        return area.isEmpty() || areaRect.getWidth() < epsilon || areaRect.getHeight() < epsilon;
    }
}
