/*
 * Builds an AWT PaintContext for a linear gradient that fills a vector path, choosing between
 * painting the gradient directly and painting a pre-rendered tile. createContext combines the
 * device transform with the gradient's own matrix, then snaps and flattens the path through
 * ArchiveException.transformPath. It picks the direct GradientPaintContext when the clipped area
 * is small or the flattened path has few points. Otherwise createTiled sizes a tile of at most 256
 * pixels per side and renders the gradient into it with GradientPaint2. A TexturePaintBrush then
 * paints that tile, with a transform that maps tile pixels back to device space.
 */
package com.belvovio.viewer.internal.core.imaging.vector.support.paint;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint3;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.core.imaging.vector.support.hints.CellType;
import com.belvovio.viewer.internal.core.imaging.vector.support.math.Calc;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.core.imaging.vector.support.geometry6.GraphicsSurface;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.geometry6.TexturePaintBrush;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class AdaptiveResampler {
    /**
     * The gradient description and the path it fills are read on every createContext call, and the
     * code here changes neither, because tile rendering works on deep clones.
     */
    private LinearGradientPaint3 gradient;
    private VectorPath path;

    public AdaptiveResampler(LinearGradientPaint3 gradient, VectorPath path) {
        this.gradient = gradient;
        this.path = path;
    }

    public PaintContext createContext(ColorModel model, Rectangle rectangle, Rectangle2D deviceBounds, AffineTransform transform, RenderingHints hints) {
        // Copying the device transform keeps the caller's AffineTransform unchanged when the
        // gradient matrix is appended to it.
        AffineMatrix matrix = AffineMatrix.wrap(new AffineTransform(transform));
        matrix.append(gradient.getMatrix2());
        // The result is snapped to whole pixels and flattened, and its point count drives the
        // choice of painting strategy below.
        VectorPath subdivided = ArchiveException.transformPath(path, matrix);
        // A GraphicsSurface stored in the hints under CellType.hintKey lets the clip decide: if
        // the clip bounds intersected with the requested rectangle cover at most 1048576 pixels
        // (1024 by 1024), direct painting is used whatever the path's size.
        if (hints.containsKey(CellType.hintKey)) {
            GraphicsSurface graphics = (GraphicsSurface) hints.get(CellType.hintKey);
            Rectangle paintedRegion = graphics.getClipShape().getBounds().intersection(rectangle);
            if (paintedRegion.getWidth() * paintedRegion.getHeight() <= 1048576.0) {
                return new GradientPaintContext(gradient, path, matrix, subdivided);
            }
        }

        // Without such a hint, or when the painted area is larger, paths of up to 257 points are
        // still painted directly; more points send the fill through the cached tile.
        if (subdivided.getPoints().length <= 257) {
            return new GradientPaintContext(gradient, path, matrix, subdivided);
        } else {
            return createTiled(model, rectangle, deviceBounds, hints, matrix, subdivided);
        }
    }

    // Renders the gradient once into a small tile and paints it as a texture.
    private PaintContext createTiled(ColorModel model, Rectangle rectangle, Rectangle2D deviceBounds, RenderingHints hints, AffineMatrix matrix, VectorPath subdivided) {
        FloatPoint gradientStart = gradient.getStartPoint();
        // Source bounds are in the path's own space and destination bounds are in device space.
        // Both include the gradient start when the wrap mode is 4, and together they decide how
        // many pixels the tile needs.
        FloatRectangle sourceBounds = computeSourceBounds(path, gradientStart);
        FloatPoint transformedGradientStart = Calc.transform(gradient.getStartPoint(), matrix);
        FloatRectangle destinationBounds = computeSourceBounds(subdivided, transformedGradientStart);
        IntDimension tileSize = computeTileSize(sourceBounds, destinationBounds, matrix);
        AffineMatrix tileTransform = computeTileTransform(sourceBounds, tileSize);
        VectorPath tilePath = ArchiveException.transformPath(path, tileTransform);
        FloatPoint tileGradientStart = Calc.transform(gradientStart, tileTransform);
        // Cloning keeps the shared gradient untouched while its transform and start point are
        // rewritten for tile space; the transform is cleared because tileTransform has already
        // been applied to tilePath and tileGradientStart.
        LinearGradientPaint3 tileGradient = (LinearGradientPaint3) gradient.deepClone();
        tileGradient.setTransform(new AffineMatrix());
        tileGradient.setStartPoint(tileGradientStart);
        RasterBitmap tileSource = createTile(tileSize, tileGradient, tilePath);
        TexturePaintBrush texturePaintBrush = createTileBrush(tileSource, tileTransform, matrix);
        // The brush transform already includes the device matrix, so its context is created with
        // an identity transform rather than the caller's.
        return texturePaintBrush.createContext(model, rectangle, deviceBounds, new AffineTransform(), hints);
    }

    /**
     * Returns a path's bounding box as floats. For wrap mode 4 the box grows on each axis to reach
     * the gradient start point; for example, bounds spanning x 10 to 50 with a start at x 0 become
     * x 0 with width 50. The wrap mode is read from the field, not from the path argument.
     */
    private FloatRectangle computeSourceBounds(VectorPath path, FloatPoint gradientStart) {
        Rectangle2D bounds2D = path.getBounds2D();
        FloatRectangle sourceBounds = new FloatRectangle((float) bounds2D.getX(), (float) bounds2D.getY(), (float) bounds2D.getWidth(), (float) bounds2D.getHeight());
        if (gradient.getWrapMode() != 4) {
            return sourceBounds;
        } else {
            if (gradientStart.getX() < sourceBounds.getLeft()) {
                float offset = sourceBounds.getX() - gradientStart.getX();
                sourceBounds.setX(gradientStart.getX());
                sourceBounds.setWidth(sourceBounds.getWidth() + offset);
            } else if (gradientStart.getX() > sourceBounds.getRight()) {
                float offset = gradientStart.getX() - sourceBounds.getRight();
                sourceBounds.setWidth(sourceBounds.getWidth() + offset);
            }

            if (gradientStart.getY() < sourceBounds.getTop()) {
                float offset = sourceBounds.getY() - gradientStart.getY();
                sourceBounds.setY(gradientStart.getY());
                sourceBounds.setHeight(sourceBounds.getHeight() + offset);
            } else if (gradientStart.getY() > sourceBounds.getBottom()) {
                float offset = gradientStart.getY() - sourceBounds.getBottom();
                sourceBounds.setHeight(sourceBounds.getHeight() + offset);
            }

            return sourceBounds;
        }
    }

    /**
     * Picks tile pixel dimensions: 256 on the longer side and proportionally less on the shorter
     * side. The size is then shrunk uniformly when it exceeds the area the shape covers on the
     * device, so the tile is not larger than what it is drawn to, up to rounding. Example: a 400
     * by 100 source gives 256 by 64 (16384 pixels); an image area of 4096 gives a ratio of 4, each
     * side is divided by 2, and the tile is 128 by 32.
     */
    private IntDimension computeTileSize(FloatRectangle sourceBounds, FloatRectangle targetBounds, AffineMatrix matrix) {
        double width = 256.0;
        double height = 256.0;
        double aspect = sourceBounds.getWidth() / sourceBounds.getHeight();
        if (aspect > 1.0) {
            height /= aspect;
        } else {
            width *= aspect;
        }

        double requiredArea = width * height;
        double imageArea = 0.0;
        FloatPoint topLeft;
        FloatPoint topRight;
        FloatPoint bottomLeft;
        // Without shear, the area of the device bounding box is used. With shear or rotation, the
        // corners of the source box are mapped and the two edge lengths from the top-left corner
        // are multiplied.
        if (matrix.getTransform().getShearX() == 0.0 && matrix.getTransform().getShearY() == 0.0) {
            imageArea = targetBounds.getWidth() * targetBounds.getHeight();
        } else {
            topLeft = new FloatPoint(sourceBounds.getLeft(), sourceBounds.getTop());
            topRight = new FloatPoint(sourceBounds.getRight(), sourceBounds.getTop());
            bottomLeft = new FloatPoint(sourceBounds.getLeft(), sourceBounds.getBottom());
            topLeft = Calc.transform(topLeft, matrix);
            topRight = Calc.transform(topRight, matrix);
            bottomLeft = Calc.transform(bottomLeft, matrix);
            double length1 = Calc.distance(topLeft, topRight);
            double length2 = Calc.distance(topLeft, bottomLeft);
            imageArea = length1 * length2;
        }

        if (requiredArea > imageArea) {
            double areaRatio = requiredArea / imageArea;
            width /= Math.sqrt(areaRatio);
            height /= Math.sqrt(areaRatio);
        }

        // Rounding can reach zero for very thin shapes, so each side is held to at least one
        // pixel.
        int tileWidth = Math.max(1, (int) Math.round(width));
        int tileHeight = Math.max(1, (int) Math.round(height));
        return new IntDimension(tileWidth, tileHeight);
    }

    /**
     * Uses a uniform scale of the tile's longer side over the source's longer side, so the source
     * box fits the tile without distortion, combined with a translation by the negated source
     * origin; a 400 by 100 source in a 256 by 64 tile gets a scale of 0.64.
     */
    private AffineMatrix computeTileTransform(FloatRectangle sourceBounds1, IntDimension tileSize) {
        float scale = (float) Math.max(tileSize.getWidth(), tileSize.getHeight()) / Math.max(sourceBounds1.getWidth(), sourceBounds1.getHeight());
        float x = -sourceBounds1.getX();
        float y = -sourceBounds1.getY();
        AffineMatrix tileTransform = new AffineMatrix();
        tileTransform.scale(scale, scale);
        tileTransform.translate6(x, y);
        return tileTransform;
    }

    private RasterBitmap createTile(IntDimension tileSize, LinearGradientPaint3 tileGradient, VectorPath tilePath) {
        RasterBitmap tileSource = new RasterBitmap(tileSize.getWidth(), tileSize.getHeight(), 2498570);
        GraphicsSurface graphics = GraphicsSurface.create(tileSource);
        // The whole tile rectangle is filled, not just the path, so GradientPaint2 decides each
        // pixel from the tile-space gradient and path.
        graphics.getGraphics2D().setPaint(new GradientPaint2(tileGradient, tilePath));
        graphics.getGraphics2D().fill(new Rectangle(0, 0, tileSize.getWidth(), tileSize.getHeight()));
        return tileSource;
    }

    private TexturePaintBrush createTileBrush(RasterBitmap tileSource, AffineMatrix tileTransform, AffineMatrix deviceMatrix) {
        // Inverting the tile transform maps tile pixels back to path space, and concatenating the
        // device matrix then carries them on to device space; the brush receives the original
        // gradient's wrap mode.
        AffineMatrix brushTransform = tileTransform.copy();
        brushTransform.invert();
        brushTransform.concatenate(deviceMatrix, 1);
        TexturePaintBrush brush = new TexturePaintBrush(tileSource, gradient.getWrapMode());
        brush.setTransform4(brushTransform);
        return brush;
    }
}
