/*
 * Renders a path gradient brush once into a small bitmap tile and wraps it in a texture brush, so
 * the gradient is evaluated at tile resolution and then sampled as a texture. render runs the
 * whole pipeline: it builds a clip shape in brush space and sizes the tile from that shape's
 * bounds before and after the combined transform. It then maps the bounds onto the tile, paints
 * the gradient through a TileRasterContext, masks it with the rasterized clip shape, and returns a
 * texture brush that maps the tile back through the combined transform. The brush, transform,
 * rasterizer and hints are fixed at construction.
 */
package com.belvovio.viewer.internal.core.imaging.engine.drawing.pathgradient;

import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.pathutil.PathSplitter;
import com.belvovio.viewer.internal.c.a.s.c.shape.TransformUtil;
import com.belvovio.viewer.internal.stroke.StrokeControl;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.util.List;

/**
 * A class that contains utilities to render textures for texture brushes based
 * on GraphicsPaths and PathGradientBrushes.
 */
public class TilePainter {
    private final PathGradientBrush source;
    /**
     * Holds the base device transform combined with the brush's own transform. It is used to
     * measure device coverage and to place the finished texture.
     */
    private final TransformMatrix transform;

    private final StrokeControl shapeRasterizer;

    private final RenderingHints renderingHints;

    /**
     * baseTransform is copied, so concatenating the brush transform leaves the caller's object
     * unchanged.
     */
    TilePainter(PathGradientBrush source, StrokeControl shapeRasterizer, AffineTransform baseTransform, RenderingHints renderingHints) {
        this.source = source;
        this.shapeRasterizer = shapeRasterizer;
        this.transform = TransformMatrix.wrap(new AffineTransform(baseTransform));
        this.transform.concatenateMatrix(source.getTransform());
        this.renderingHints = renderingHints;
    }

    public TextureBrush render() {
        GraphicsPath path = source.getPath();
        FloatPoint center = source.getCenterPoint();

        Shape clippingShape = clipShape(path);
        Rectangle2D clippingBoundObject = clippingShape.getBounds2D();
        // Two bounds are kept: clippingBoundObject in untransformed brush space decides the tile's
        // aspect and mapping, while clippingBound in device space limits how many texels are worth
        // drawing.
        Rectangle2D clippingBound = transformedBounds(clippingShape);

        IntSize size = computeTileSize(clippingBoundObject, clippingBound, transform);
        TransformMatrix scalingAndTranslationTransform = computeTileTransform(clippingBoundObject, size);

        GraphicsPath clippedPath = ClipHelper.clipWithDefaultAlpha(path, scalingAndTranslationTransform);
        FloatPoint clippedCenter = GeometryUtils.transformPoint(center, scalingAndTranslationTransform);
        Shape clippedClippingShape = TransformUtil.transformShape(scalingAndTranslationTransform, clippingShape);

        // The gradient is drawn with a clone so the caller's brush keeps its transform and center.
        // The clone gets an identity transform and the center moved into tile coordinates.
        PathGradientBrush clonedSource = (PathGradientBrush) source.deepClone();
        clonedSource.setTransform(new TransformMatrix());
        clonedSource.setCenterPoint(clippedCenter);

        RasterBitmap gradientImage = drawGradientTile(size, clonedSource, clippedPath, renderingHints);
        RasterBitmap rasterizedClippingShape = rasterizeShape(size, clippedClippingShape, renderingHints);
        compositeTile(gradientImage, rasterizedClippingShape);

        return createTileContext(gradientImage, scalingAndTranslationTransform, transform);
    }

    private Shape clipShape(GraphicsPath path) {
        Shape clippingShape = buildClipArea();
        if (source.getWrapMode() != 4) {
            // for wrap modes other than 4, also clip to the bounds of the path
            Rectangle2D pathBounds = path.getBounds2D();
            Area clippingArea = new Area(clippingShape);
            clippingArea.intersect(new Area(pathBounds));
            clippingShape = clippingArea;
        }

        return clippingShape;
    }

    private Rectangle2D transformedBounds(Shape clippingShape) {
        Shape transformedClippingShape = TransformUtil.transformShape(transform, clippingShape);
        return transformedClippingShape.getBounds2D();
    }

    /**
     * DstIn keeps each gradient pixel scaled by the mask pixel's alpha, so everything outside the
     * clip shape becomes transparent. The graphics is disposed in finally even if drawing fails.
     */
    private void compositeTile(RasterBitmap gradientImage, RasterBitmap shapeCutoutImage) {
        Graphics2 g2d = Graphics2.create(gradientImage);
        try {
            g2d.getGraphics2D().setComposite(AlphaComposite.DstIn);
            g2d.getGraphics2D().drawImage(shapeCutoutImage.getBufferedImage(), 0, 0, null);
        } finally {
            g2d.dispose();
        }
    }

    /**
     * Example: untransformed bounds of 200x100 give an aspect of 2, so the tile starts at 256x128
     * = 32768 texels. If the device bounds are 100x50 = 5000 pixels, the multiplier is 6.5536, its
     * square root is 2.56, and the tile becomes 100x50. Both sides are clamped to at least 1.
     */
    private IntSize computeTileSize(Rectangle2D originalClippingBound, Rectangle2D clippingBound, TransformMatrix transform) {
        // initial size fits into a 256x256 square with the aspect ratio preserved
        int maximumSideLenght = 256;
        double w = maximumSideLenght;
        double h = maximumSideLenght;
        double aspectRatio = originalClippingBound.getWidth() / originalClippingBound.getHeight();
        if (aspectRatio > 1) {
            h /= aspectRatio;
        } else {
            w *= aspectRatio;
        }

        double texelCount = w * h;
        double pixelCount = 0;

        if (transform.getTransform().getShearX() == 0 && transform.getTransform().getShearY() == 0) {
            // fast way, no shear involved
            pixelCount = clippingBound.getWidth() * clippingBound.getHeight();
        } else {
            // get area of parallelogram shape, edges of which are not parallel to the coordinate axis

            FloatPoint p1 = GeometryUtils.transformPoint(new FloatPoint((float) originalClippingBound.getMinX(), (float) originalClippingBound.getMaxY()), transform);
            FloatPoint p2 = GeometryUtils.transformPoint(new FloatPoint((float) originalClippingBound.getMaxX(), (float) originalClippingBound.getMaxY()), transform);
            FloatPoint p3 = GeometryUtils.transformPoint(new FloatPoint((float) originalClippingBound.getMinX(), (float) originalClippingBound.getMinY()), transform);
            // Under shear, the coverage is estimated from the lengths of the two transformed edges
            // that meet at the corner p1.
            pixelCount = GeometryUtils.distance(p1, p2) * GeometryUtils.distance(p1, p3);
        }

        if (texelCount > pixelCount) {
            // the tile has more texels than the shape covers pixels,
            // so shrink the tile keeping its aspect ratio

            double multiplier = texelCount / pixelCount;

            double multiplierSqrt = Math.sqrt(multiplier);
            w /= multiplierSqrt;
            h /= multiplierSqrt;
        }

        return new IntSize(Math.max(1, (int) Math.round(w)), Math.max(1, (int) Math.round(h)));
    }

    /**
     * One scale is used for both axes, the longer tile side over the longer bound side, so the
     * aspect set by computeTileSize is kept. For example, 200x100 bounds and a 100x50 tile give a
     * scale of 0.5. The translation moves the bounds' origin to zero.
     */
    private TransformMatrix computeTileTransform(Rectangle2D clippingBound, IntSize size) {
        double scaleX = Math.max(size.getWidth(), size.getHeight()) / Math.max(clippingBound.getWidth(), clippingBound.getHeight());
        double translateX = -clippingBound.getX();
        double translateY = -clippingBound.getY();

        TransformMatrix transform = new TransformMatrix();
        transform.scale((float) scaleX, (float) scaleX);
        transform.translate16((float) translateX, (float) translateY);
        return transform;
    }

    private RasterBitmap drawGradientTile(IntSize size, PathGradientBrush source, GraphicsPath clippingPath, RenderingHints renderingHints) {
        RasterBitmap tile = new RasterBitmap(size.getWidth(), size.getHeight(), 2498570);
        Graphics2 g2d = Graphics2.create(tile);
        // The whole tile is filled, and GradientPaint2 supplies the colors through a
        // TileRasterContext that works in tile coordinates.
        g2d.getGraphics2D().setPaint(new GradientPaint2(source, clippingPath));
        g2d.getGraphics2D().fill(new Rectangle(0, 0, size.getWidth(), size.getHeight()));
        return tile;
    }

    private RasterBitmap rasterizeShape(IntSize size, Shape shape, RenderingHints renderingHints) {
        RasterBitmap tile = new RasterBitmap(size.getWidth(), size.getHeight(), 2498570);
        Graphics2 g2d = Graphics2.create(tile);
        g2d.getGraphics2D().setRenderingHints(renderingHints);
        // The mask is opaque black, so after DstIn only the coverage of the clip shape matters,
        // including any antialiasing from the hints.
        g2d.getGraphics2D().setPaint(new Color(0, 0, 0, 255));
        // The shape passes through the StrokeControl with a null first argument before it is
        // filled.
        Shape hackedShape = shapeRasterizer.transform(null, shape);
        g2d.getGraphics2D().fill(hackedShape);
        return tile;
    }

    private TextureBrush createTileContext(RasterBitmap image, TransformMatrix scalingAndTranslationTransform, TransformMatrix sourceTransform) {
        // The tile transform is copied and inverted to map tile pixels back into brush space. The
        // combined transform is then concatenated with order argument 1, and the brush's wrap mode
        // is passed to the texture.
        TransformMatrix textureTransform = scalingAndTranslationTransform.copy();
        textureTransform.invert();
        textureTransform.concatenateMatrixOrdered(sourceTransform, 1);

        TextureBrush textureBrush = new TextureBrush(image, source.getWrapMode());
        textureBrush.applyTransform(textureTransform);
        return textureBrush;
    }

    /**
     * Gives the flattening tolerance for buildClipArea. A maximum scale of 2 gives 0.125, so a
     * larger zoom flattens more finely. A scale of zero or less is treated as 1, giving 0.25.
     */
    private float getResolutionScale() {
        float maxTransformScale = (float) Math.max(transform.getTransform().getScaleX(), transform.getTransform().getScaleY());
        maxTransformScale = maxTransformScale <= 0 ? 1f : maxTransformScale;
        return 0.25f / maxTransformScale;
    }

    private Shape buildClipArea() {
        GraphicsPath path = source.getPath();
        // The center is copied so the splitting helpers cannot alter the brush's own point.
        FloatPoint center = source.getCenterPoint().copy();
        boolean complexInnerClip = needsExclusionClip(path, center);

        GraphicsPath clipPath = ClipHelper.clipWithAlpha(path, null, getResolutionScale());

        // when the center is outside the path or the path has inner parts,
        // clip to the inner shapes; otherwise use the flattened path
        if (complexInnerClip) {
            Area clip = new Area();
            // The clip becomes the union of every shape splitByPoint returns for the flattened
            // path and the center.
            List<Shape> inner = PathSplitter.splitByPoint(clipPath, center);
            for (Shape i : inner) {
                clip.add(new Area(i));
            }
            return clip;
        } else {
            return clipPath;
        }
    }

    /**
     * Returns true at once when the center lies outside the path. Otherwise the path area is XORed
     * with its inner shapes, and any non-degenerate remainder also means true. For example, inner
     * shapes that exactly cover the path leave an empty area and give false.
     */
    private boolean needsExclusionClip(GraphicsPath path, FloatPoint center) {
        if (!path.contains(center.getX(), center.getY())) {
            return true;
        }

        Area source = new Area(path.getPath());
        List<Shape> innerArea = PathSplitter.innerShapes(path, center);
        for (Shape i : innerArea) {
            source.exclusiveOr(new Area(i));
        }

        if (!isDegenerate(source)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An area counts as degenerate when it is empty or its bounds are thinner than 1e-5 in either
     * direction.
     */
    private boolean isDegenerate(Area shape) {
        final double tolerance = 1e-5;

        Rectangle2D bound = shape.getBounds2D();
        return shape.isEmpty() || bound.getWidth() < tolerance || bound.getHeight() < tolerance;
    }


    /**
     * Ignores every createContext argument and always returns a TileRasterContext with an identity
     * transform, because the brush and clip path it holds are already in tile coordinates.
     */
    private static class GradientPaint2 implements Paint {

        private PathGradientBrush source;

        private GraphicsPath clipShape;

        GradientPaint2(PathGradientBrush source, GraphicsPath clipShape) {
            this.source = source;
            this.clipShape = clipShape;
        }

        @Override
        public PaintContext createContext(ColorModel cm,
                                          Rectangle deviceBounds,
                                          Rectangle2D userBounds,
                                          AffineTransform xform,
                                          RenderingHints hints) {
            return new TileRasterContext(source, new TransformMatrix(), clipShape);
        }

        @Override
        public int getTransparency() {
            // Translucent is reported because areas outside the clip path get the zero color from
            // the raster context.
            return Transparency.TRANSLUCENT;
        }
    }
}
