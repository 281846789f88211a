/*
 * Turns a gradient brush into a texture brush by rendering it once into a small tile. render
 * builds a clip shape from the brush path, sizes the tile from how large the shape appears on the
 * device, and scales the path and center into tile space. The gradient is painted into one image
 * through TilePaint and RasterPaintContext, the shape into a second, opaque mask image, and the
 * mask cuts the gradient with DstIn. The resulting TextureBrush carries a transform that takes the
 * tile back through the device transform.
 */
package com.belvovio.viewer.internal.paint;

import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.imaging.engine.common.core.rendering.RenderingStrategy;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.Size2;
import com.belvovio.viewer.internal.drawing.TextureBrush;
import com.belvovio.viewer.internal.core.imaging.awt.graphics.geometry.LayoutMath;
import com.belvovio.viewer.internal.core.api.impl.common.paths.PathBuilder;
import com.belvovio.viewer.internal.core.imaging.awt.graphics.shapes.ShapeTransformer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.util.List;

public class ShapeMaskRenderer {

    private final GradientBrush source;

    /**
     * Device transform: a copy of the caller's AffineTransform with the brush's own transform
     * appended, so the caller's object is not modified.
     */
    private final Matrix2 transform;
    /**
     * Used only when painting the mask, to transform the tile shape before it is filled.
     */
    private final RenderingStrategy clipper;
    private final RenderingHints renderingHints;

    ShapeMaskRenderer(GradientBrush source, RenderingStrategy clipper, AffineTransform affineTransform, RenderingHints renderingHints) {
        this.source = source;
        this.clipper = clipper;
        this.transform = Matrix2.wrap(new AffineTransform(affineTransform));
        this.transform.append(source.getTransform());
        this.renderingHints = renderingHints;
    }

    /**
     * The steps run in order: clip shape, bounds, tile size, tile transform, tile-space path and
     * center, then the gradient tile, the mask and the masked result.
     */
    public TextureBrush render() {
        VectorPath path = source.getPath();
        PointF2 center = source.getCenter();

        // Prepare source and target shapes.
        Shape originalShape = this.buildClip(path);

        Rectangle2D originalBounds = originalShape.getBounds2D();
        Rectangle2D transformedBounds = this.transformBounds(originalShape);

        Size2 tileSize = this.computeTileSize(originalBounds, transformedBounds, this.transform);

        // Change scale so that the fill shape's bounds match the desired tile dimensions.
        Matrix2 tileTransform = this.computeTransform(originalBounds, tileSize);

        VectorPath tilePath = ShapeCopier.copyTransformed(path, tileTransform);
        PointF2 tileCenter = LayoutMath.transformPoint(center, tileTransform);

        Shape tileShape = ShapeTransformer.transformShape(tileTransform, originalShape);

        // The clone gets an identity transform and the tile-space center, because tilePath is
        // already in tile coordinates and the gradient must be painted there.
        GradientBrush brush = (GradientBrush) source.deepClone();

        brush.resetTransform(new Matrix2());
        brush.setCenter(tileCenter);

        RasterImage2 image = this.paintTile(tileSize, brush, tilePath, this.renderingHints);
        RasterImage2 imageMask = this.paintShape(tileSize, tileShape, this.renderingHints);

        this.applyMask(image, imageMask);

        return this.buildResult(image, tileTransform, this.transform);
    }

    /**
     * For every wrap mode except 4 the shape is also intersected with the path's bounding box.
     */
    private Shape buildClip(VectorPath path) {
        Shape shape = buildShape();
        if (source.getWrapMode() != 4) {
            Rectangle2D rect = path.getBounds2D();
            Area area1 = new Area(shape);
            Area area2 = new Area(rect);
            area1.intersect(area2);

            shape = area1;
        }
        return shape;
    }

    private Rectangle2D transformBounds(Shape shape) {
        return ShapeTransformer.transformShape(this.transform, shape).getBounds2D();
    }

    /**
     * DstIn keeps the target's pixels scaled by the mask's alpha, so gradient pixels outside the
     * filled shape become transparent.
     */
    private void applyMask(RasterImage2 target, RasterImage2 mask) {
        Graphics2 targetGraphics = Graphics2.create(target);
        try {
            targetGraphics.getNativeGraphics().setComposite(AlphaComposite.DstIn);
            targetGraphics.getNativeGraphics().drawImage(mask.getImage(), 0, 0, null);
        } finally {
            targetGraphics.dispose();
        }
    }

    // Determine a reasonable size for tiles, which might be less than 256x256, particularly for
    // very non-square shapes.
    private Size2 computeTileSize(Rectangle2D originalBounds, Rectangle2D transformedBounds, Matrix2 transform) {
        // If the shape is non-square, scale down the desired tile size to fit on the longest side.
        double desiredTileWidth = 256;
        // The 256x256 target is trimmed on its shorter side: a 400x100 shape has ratio 4, giving
        // 256x64, and a 100x400 shape gives 64x256.
        double desiredTileHeight = 256;
        double shapeAspectRatio = originalBounds.getWidth() / originalBounds.getHeight();
        if (shapeAspectRatio > 1f) {
            desiredTileHeight /= shapeAspectRatio;
        } else {
            desiredTileWidth *= shapeAspectRatio;
        }

        double desiredTileArea = desiredTileWidth * desiredTileHeight;

        // Compute tile area on the device.
        double actualShapeArea = 0f;
        // Without shear the transformed bounding box gives the device area directly; with shear,
        // two edges from the (minX, maxY) corner are transformed and their lengths multiplied.
        if (transform.getTransform().getShearX() == 0f && transform.getTransform().getShearY() == 0f) {
            actualShapeArea = transformedBounds.getWidth() * transformedBounds.getHeight();
        } else {
            PointF2 transformedP1 = LayoutMath.transformPoint(
                    new PointF2((float) originalBounds.getMinX(), (float) originalBounds.getMaxY()), transform);
            PointF2 transformedP2 = LayoutMath.transformPoint(
                    new PointF2((float) originalBounds.getMaxX(), (float) originalBounds.getMaxY()), transform);
            PointF2 transformedP3 = LayoutMath.transformPoint(
                    new PointF2((float) originalBounds.getMinX(), (float) originalBounds.getMinY()), transform);
            actualShapeArea = LayoutMath.distance(transformedP1, transformedP2)
                    * LayoutMath.distance(transformedP1, transformedP3);
        }

        // Scale down the desired tile area if the actual shape is smaller.
        if (desiredTileArea > actualShapeArea) {
            // Shrinks both sides by the square root of the area ratio, keeping the aspect; a
            // 256x64 tile (16384) over a 4096-pixel shape gives scale 4 and a 128x32 tile.
            double scale = desiredTileArea / actualShapeArea;
            desiredTileWidth /= Math.sqrt(scale);
            desiredTileHeight /= Math.sqrt(scale);
        }

        // Ensure both dimensions are greater than 0.
        return new Size2(
                Math.max(1, (int)Math.round(desiredTileWidth)), Math.max(1, (int)Math.round(desiredTileHeight)));
    }

    /**
     * One uniform scale fits the longer side of the bounds onto the longer tile side, so a 400x100
     * shape into a 256x64 tile scales by 0.64; the translation removes the bounds origin.
     */
    private Matrix2 computeTransform(Rectangle2D bounds, Size2 tileSize) {
        double scale = Math.max(tileSize.getWidth(), tileSize.getHeight()) / Math.max(bounds.getWidth(), bounds.getHeight());
        double translateX = -bounds.getX();
        double translateY = -bounds.getY();
        Matrix2 transform = new Matrix2();
        transform.scale((float)scale, (float)scale);
        transform.translate((float)translateX, (float)translateY);
        return transform;
    }


    /**
     * The inverted tile transform is combined with the device transform, so the texture brush
     * draws the tile at the shape's device position and size.
     */
    private TextureBrush buildResult(RasterImage2 image,  Matrix2 tileTransform, Matrix2 deviceTransform) {
        Matrix2 transform = tileTransform.copy();
        transform.invert();
        transform.concatenate(deviceTransform, 1);

        TextureBrush brush = new TextureBrush(image, this.source.getWrapMode());
        brush.setTransform(transform);
        return brush;
    }

    private RasterImage2 paintTile(Size2 size, GradientBrush brush, VectorPath view, RenderingHints hints) {
        RasterImage2 image = new RasterImage2(size.getWidth(), size.getHeight(), 2498570);
        Graphics2 graphics = Graphics2.create(image);

        graphics.getNativeGraphics().setPaint(new TilePaint(brush, view));
        graphics.getNativeGraphics().fill(new Rectangle(0, 0, size.getWidth(), size.getHeight()));
        return image;
    }

    private RasterImage2 paintShape(Size2 size, Shape shape, RenderingHints hints) {
        RasterImage2 image = new RasterImage2(size.getWidth(), size.getHeight(), 2498570);
        Graphics2 graphics = Graphics2.create(image);
        graphics.getNativeGraphics().setRenderingHints(hints);
        graphics.getNativeGraphics().setPaint(new Color(0, 0, 0, 255));
        shape = this.clipper.transformShape(null, shape);
        graphics.getNativeGraphics().fill(shape);
        return image;
    }

    /**
     * Ignores every argument of createContext and samples with an identity matrix, because brush
     * and path are already in tile coordinates.
     */
    private static class TilePaint implements Paint {
        private GradientBrush source;
        private VectorPath view;

        TilePaint(GradientBrush source, VectorPath  view) {
            this.source = source;
            this.view = view;
        }

        public PaintContext createContext(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints){
            return new RasterPaintContext(this.source, new Matrix2(), this.view);
        }

        public int getTransparency() {
            return 3;
        }
    }

    // Flattening tolerance, reduced by the larger of the transform's scale factors.
    private float computeScale() {
        // Uses the matrix's two diagonal entries; a scale of 2 gives a tolerance of 0.125, and a
        // non-positive value falls back to 1, giving 0.25.
        float scale =
                (float) Math.max(
                        transform.getTransform().getScaleX(), transform.getTransform().getScaleY());
        if (scale <= 0) {
            scale = 1;
        }
        return 0.25f / scale;
    }

    /**
     * When the center needs clipping, the flattened path is replaced by the union of triangles
     * built from it around the center; otherwise the flattened path is returned as it is.
     */
    private Shape buildShape() {
        VectorPath path = source.getPath();
        PointF2 center =  source.getCenter().copyPointF();

        boolean needsClipping = this.needsClipping(path, center);

        // Flattened copy of the path.
        VectorPath shape = ShapeCopier.copyTransformed(path, null, this.computeScale());

        if (needsClipping) {
            // Build a set of triangles over the shape that we can clip against.
            List<Shape> triangles = PathBuilder.createTriangles(shape, center);
            Area clip = new Area();
            for(Shape tri : triangles) {
                clip.add(new Area(tri));
            }
            return clip;
        } else {
            return shape;
        }
    }

    /**
     * Each curve polygon is XOR-ed into the path's area; when they cover exactly the path the
     * result has no extent and no clipping is needed.
     */
    private boolean needsClipping(VectorPath path, PointF2 center) {
        // A center outside the path always needs clipping.
        if (!path.contains(center.getX(), center.getY())) {
            return true;
        }

        // Compare the path with the curve regions around the center; any remaining area needs clipping.
        Area centerRegion = new Area(path.getPath());
        List<Shape> curvePolys = PathBuilder.createCurves(path, center);
        for(Shape poly : curvePolys) {
            centerRegion.exclusiveOr(new Area(poly));
        }

        if (!isDegenerate(centerRegion)) {
            return true;
        }
        return false;
    }

    // Return true if the area is empty or has a near-zero width or height.
    private boolean isDegenerate(Area area) {
        // Bounds narrower or shorter than 0.00001 count as degenerate, which absorbs
        // floating-point slivers left by the XOR.
        double THRESHOLD = 0.00001;
        Rectangle2D bounds = area.getBounds2D();
        return area.isEmpty() || bounds.getWidth() < THRESHOLD || bounds.getHeight() < THRESHOLD;
    }
}
