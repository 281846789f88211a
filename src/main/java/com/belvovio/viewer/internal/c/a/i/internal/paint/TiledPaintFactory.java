/*
 * Builds the AWT paint context for a curve brush under a device transform. It joins the caller's
 * transform with the brush's own transform and snaps the path to whole pixels. When the clip area
 * is small enough or the snapped path has few points, the brush is shaded straight onto the device
 * by a TiledPaintContext. Otherwise the brush is drawn once into a small bitmap tile, and a
 * texture brush maps that tile onto the device using the brush's wrap mode.
 */
package com.belvovio.viewer.internal.c.a.i.internal.paint;

import com.belvovio.viewer.internal.core.graphics.engine.internal.drawing6.Bitmap;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.TextureBrush;
import com.belvovio.viewer.internal.core.graphics.engine.internal.geometry.Geometry3;
import com.belvovio.viewer.internal.core.graphics.engine.internal.hints.RenderHints;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.CurveBrush;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.core.graphics.engine.internal.patterns.Matrix;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class TiledPaintFactory {
    private static final int TILE_SIZE = 256;
    private static final int MAX_TILE_AREA = 1048576;
    private static final int MAX_POINT_COUNT = 257;
    private CurveBrush source;
    private GraphicsPath path;

    public TiledPaintFactory(CurveBrush source, GraphicsPath path) {
        this.source = source;
        this.path = path;
    }

    public PaintContext createContext5(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints) {
        // The caller's AffineTransform is copied into a new object before the brush's own
        // transform is multiplied in.
        Matrix transform = Matrix.fromAffineTransform(new AffineTransform(xform));
        transform.multiply(source.getTransform());
        GraphicsPath tilePath = TransformAligner.alignToPixels(this.path, transform);

        // Small target areas and simple paths are shaded directly; otherwise a pre-rendered tile is used
        if (hints.containsKey(RenderHints.GRAPHICS)) {
            Canvas2 toolkit = (Canvas2) hints.get(RenderHints.GRAPHICS);
            Rectangle region = toolkit.getShape().getBounds().intersection(deviceBounds);
            // The limit is 1048576 pixels, that is 1024 × 1024. A canvas clip of 800 × 600 =
            // 480000 pixels inside the device bounds is therefore shaded directly.
            if (region.getWidth() * region.getHeight() <= MAX_TILE_AREA)
                return new TiledPaintContext(source, path, transform, tilePath);
        }

        // When there is no canvas hint or the area is larger, a path of up to 257 snapped points
        // is still shaded directly.
        if (tilePath.getPoints().length <= MAX_POINT_COUNT)
            return new TiledPaintContext(source, path, transform, tilePath);

        return createTiledContext(colorModel, deviceBounds, userBounds, hints, transform, tilePath);
    }

    private PaintContext createTiledContext(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds, RenderingHints hints, Matrix transform, GraphicsPath tilePath) {
        FloatPoint tileOrigin = source.getCenterPoint();
        RectF realBound = computeBounds(path, tileOrigin);
        // realBound is measured in source space around the untransformed centre. viewBounds is
        // measured in device space around the transformed centre.
        RectF viewBounds = computeBounds(tilePath, Geometry3.transformPoint(source.getCenterPoint(), transform));
        DrawContext tileSize = computeTileSize(realBound, viewBounds, transform);
        Matrix tileTransform = computeTransform(realBound, tileSize);
        GraphicsPath tileClip = TransformAligner.alignToPixels(path, tileTransform);
        FloatPoint tileContentOrigin = Geometry3.transformPoint(tileOrigin, tileTransform);
        // The brush is cloned so that the caller's brush keeps its own transform and centre. The
        // clone has an identity transform and its centre placed in tile pixels.
        CurveBrush tileSource = (CurveBrush) source.deepClone();
        tileSource.setTransform(new Matrix());
        tileSource.setCenterPoint(tileContentOrigin);
        Bitmap tile = renderTile(tileSize, tileSource, tileClip);
        // The texture brush's own matrix already maps tile pixels to the device, so the context is
        // created with an identity transform.
        return createImagePaint(tile, tileTransform, transform)
                .createContext(colorModel, deviceBounds, userBounds, new AffineTransform(), hints);
    }

    private RectF computeBounds(GraphicsPath tilePath, FloatPoint contentOrigin) {
        Rectangle2D realBounds = tilePath.getBounds2D();
        RectF bounds = new RectF((float) realBounds.getX(), (float) realBounds.getY(), (float) realBounds.getWidth(), (float) realBounds.getHeight());

        // Only wrap mode 4 stretches the bounds so that they contain the centre point
        if (source.getWrapMode() != 4)
            return bounds;

        // For example, bounds spanning x 10 to 30 with a centre at x 4 become x 4 with width 26.
        // The top side is handled the same way below.
        if (contentOrigin.getX() < bounds.getLeft()) {
            float delta = bounds.getX() - contentOrigin.getX();
            bounds.setX(contentOrigin.getX());
            bounds.setWidth(bounds.getWidth() + delta);
        } else if (contentOrigin.getX() > bounds.getRight()) {
            float delta = contentOrigin.getX() - bounds.getRight();
            bounds.setWidth(bounds.getWidth() + delta);
        }

        if (contentOrigin.getY() < bounds.getTop()) {
            float delta = bounds.getY() - contentOrigin.getY();
            bounds.setY(contentOrigin.getY());
            bounds.setHeight(bounds.getHeight() + delta);
        } else if (contentOrigin.getY() > bounds.getBottom()) {
            float delta = contentOrigin.getY() - bounds.getBottom();
            bounds.setHeight(bounds.getHeight() + delta);
        }
        return bounds;
    }

    private DrawContext computeTileSize(RectF realBound, RectF viewBounds, Matrix transform) {
        double tileWidth = TILE_SIZE;
        double tileHeight = TILE_SIZE;
        // The longer side keeps 256 pixels. A 200 × 100 bound gives ratio 2 and a 256 × 128 tile,
        // while a 100 × 200 bound gives ratio 0.5 and a 128 × 256 tile.
        double ratio = realBound.getWidth() / realBound.getHeight();
        if (ratio > 1)
            tileHeight /= ratio;
        else
            tileWidth *= ratio;

        double tileArea = tileWidth * tileHeight;
        double patternArea = 0;
        // Without shear, the device-space bounds give the area directly. With shear, the area is
        // taken from the lengths of two edges of the transformed bounds that meet at the top-left
        // corner.
        if (transform.toAffineTransform().getShearX() == 0 && transform.toAffineTransform().getShearY() == 0)
            patternArea = viewBounds.getWidth() * viewBounds.getHeight();
        else {
            FloatPoint t1 = Geometry3.transformPoint(new FloatPoint(realBound.getLeft(), realBound.getTop()), transform);
            FloatPoint t2 = Geometry3.transformPoint(new FloatPoint(realBound.getRight(), realBound.getTop()), transform);
            FloatPoint t3 = Geometry3.transformPoint(new FloatPoint(realBound.getLeft(), realBound.getBottom()), transform);
            double dist1 = Geometry3.distance(t1, t2);
            double dist2 = Geometry3.distance(t1, t3);
            patternArea = dist1 * dist2;
        }

        // The tile never gets more pixels than the pattern covers on the device
        if (tileArea > patternArea) {
            // Both sides shrink by the same factor, so the aspect ratio is kept. For example, a
            // 256 × 128 tile of 32768 pixels over a pattern of 8192 pixels gives ratio 4 and
            // factor 2, so the tile becomes 128 × 64.
            double areaRatio = tileArea / patternArea;
            double sqrtRatio = Math.sqrt(areaRatio);
            tileWidth /= sqrtRatio;
            tileHeight /= sqrtRatio;
        }

        // Rounding could give 0 for a tiny pattern, so each side is at least one pixel.
        return new DrawContext(Math.max(1, (int) Math.round(tileWidth)), Math.max(1, (int) Math.round(tileHeight)));
    }

    private Matrix computeTransform(RectF realBound, DrawContext drawContext) {
        float sourceSize = Math.max(realBound.getWidth(), realBound.getHeight());
        float targetSize = Math.max(drawContext.getWidth(), drawContext.getHeight());
        // One uniform zoom maps the longer bound side onto the longer tile side. For example, a
        // 200 × 100 bound in a 256 × 128 tile gives a zoom of 1.28.
        float zoom = targetSize / sourceSize;
        float dx = -realBound.getX();
        float dy = -realBound.getY();
        Matrix mtx = new Matrix();
        mtx.scale(zoom, zoom);
        mtx.translate(dx, dy);
        return mtx;
    }

    private Bitmap renderTile(DrawContext tileSize, CurveBrush source, GraphicsPath outline) {
        Bitmap image = new Bitmap(tileSize.getWidth(), tileSize.getHeight(), 2498570);
        Canvas2 tile = Canvas2.fromImage(image);
        TilePaint tilePaint = new TilePaint(source, outline);
        tile.getGraphics2D().setPaint(tilePaint);
        // The whole tile is filled, and the TilePaint decides the colour of each pixel from the
        // brush and the clip outline.
        tile.getGraphics2D().fill(new Rectangle(0, 0, tileSize.getWidth(), tileSize.getHeight()));
        return image;
    }

    private TextureBrush createImagePaint(Bitmap contentImage, Matrix contentMatrix, Matrix viewMatrix) {
        // The tile transform is copied before it is inverted, so the caller's matrix stays as it
        // is. The inverse is then combined with the view matrix so the texture lands where the
        // pattern lies on the device.
        Matrix mtx = contentMatrix.copy();
        mtx.invert();
        mtx.multiplyWithOrder(viewMatrix, 1);
        TextureBrush brush = new TextureBrush(contentImage, source.getWrapMode());
        brush.setTransform10(mtx);
        return brush;
    }
}
