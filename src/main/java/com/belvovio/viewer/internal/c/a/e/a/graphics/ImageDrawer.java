/*
 * Draws images onto a RasterGraphics context by mapping a source rectangle onto a parallelogram
 * given by three destination points (top-left, top-right, bottom-left). The public point, offset,
 * rectangle, scaled and point-array calls reach drawQuad, drawAligned or renderWithEffects. Those
 * snap the corners to whole device pixels with mapPointToPixels and pass the adjusted points and
 * source rectangle to drawMapped. drawMapped hands RasterBitmap images to the context's
 * drawImageWithTransform; for any other image it builds a clip area, a source-to-destination
 * matrix and scale factors, then calls renderClipped. renderClipped swaps the context's Graphics2D
 * transform and clip for the duration of the paint and restores both in a finally block. When a
 * MultiFrameImage is supplied, renderWithEffects may first tile an out-of-range source with
 * clipOverflow and rewrite pixels with applyPixelEffects.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.imaging.bitmap.ColorMatrix2;
import com.belvovio.viewer.internal.imaging.bitmap.MultiFrameImage;
import com.belvovio.viewer.internal.imaging.bitmap.RasterBitmap;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;
import com.belvovio.viewer.internal.rendering.engine.platform.drawing.bitmaps.RasterState;
import com.belvovio.viewer.internal.c.a.e.a.imaging.CmykColor;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorConverter2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IccProfiles;
import com.belvovio.viewer.internal.rendering.engine.platform.drawing.common.ObjectHolder;
import com.belvovio.viewer.internal.c.a.e.a.core.Guid2;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.rendering.engine.platform.drawing.geometry.PathGeometry;
import com.belvovio.viewer.internal.rendering.engine.platform.drawing.geometry.PointMath;
import com.belvovio.viewer.internal.colorprofile.clut.ColorTransform2;
import com.belvovio.viewer.internal.rendering.engine.platform.drawing.imaging.DrawRequest;
import com.belvovio.viewer.internal.rendering.engine.platform.drawing.math.GraphicsMath;
import com.belvovio.viewer.internal.cache2.ObjectRef;
import com.belvovio.viewer.internal.rendering.engine.platform.drawing.renderers.BitmapRenderer;
import com.belvovio.viewer.internal.rendering.engine.platform.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.rendering.engine.platform.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.rendering.engine.platform.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.rendering.engine.platform.system.io.FileStream;
import com.belvovio.viewer.internal.rendering.engine.platform.system.io.Stream;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Holds only the target context, so each call reads that context's Graphics2D, state transform,
 * page unit, DPI and interpolation settings at call time, and several methods change the
 * Graphics2D transform and clip while they run.
 */
class ImageDrawer {
    /**
     * Drawing target, shared by every method; renderClipped and computeClipArea set its Graphics2D
     * transform and put the saved one back before returning.
     */
    private final RasterGraphics context;

    ImageDrawer(RasterGraphics context) {
        this.context = context;
    }

    /**
     * Draws the whole image at its natural size with its top-left corner at the given integer
     * point.
     */
    public void drawWithOptions(ImageBase techImage, IntPoint point) {
        drawAtOffset(techImage, point.getX(), point.getY());
    }

    /**
     * Draws the image's whole aligned bounds onto the parallelogram spanned by three points after
     * snapping every corner to device pixels; skipScaling is passed through to drawMapped, where
     * it controls whether the image is downscaled to fit.
     */
    public void drawQuad(ImageBase techImage, FloatPoint[] floatPoints, boolean skipScaling) {
        if (techImage == null) {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }
        if (floatPoints == null) {
            throw new ArgumentNullException2("Value of 'destPoints' cannot be null");
        }
        // Arrays of 3 or 4 points pass the first check and 4 is then refused, so only exactly
        // three points reach the mapping code; any other length throws ArgumentException2.
        int pointCount = floatPoints.length;
        if (!(pointCount == 3 || pointCount == 4)) {
            throw new ArgumentException2("Value of 'destPoints' is invalid");
        }
        if (pointCount > 3) {
            throw new NotSupportedException2();
        }
        // The source rectangle is the image's aligned bounds requested with unit code 2, the same
        // unit code later passed to drawMapped, so source and bounds agree.
        FloatRectangle srcRect = techImage.getAlignedSize(new int[]{2});
        float srcX = srcRect.getX();
        float srcY = srcRect.getY();
        float srcWidth = srcRect.getWidth();
        float srcHeight = srcRect.getHeight();
        // With the flag false the page transform is only the context's state and base transforms,
        // so it maps destination points to device space; with the flag true it first maps the
        // source rectangle onto the destination points, so source corners can be snapped too.
        Matrix2 pageTransform = this.buildQuadTransformFlag(floatPoints, srcRect, false);
        Matrix2 quadTransform = this.buildQuadTransformFlag(floatPoints, srcRect, true);
        // Each call returns the page-space shift that moves a point onto the next whole device
        // pixel; passing copies leaves pageTransform and quadTransform unchanged for the following
        // calls.
        float[] origin = this.mapPointToPixels(floatPoints[0].getX(), floatPoints[0].getY(), pageTransform.copy());
        float originDx = origin[0];
        float originDy = origin[1];
        float[] srcOrigin = this.mapPointToPixels(srcX, srcY, quadTransform.copy());
        float srcOriginDx = srcOrigin[0];
        float srcOriginDy = srcOrigin[1];
        float[] right = this.mapPointToPixels(floatPoints[1].getX(), floatPoints[1].getY(), pageTransform.copy());
        float rightDx = right[0];
        float rightDy = right[1];
        float[] bottom = this.mapPointToPixels(floatPoints[2].getX(), floatPoints[2].getY(), pageTransform.copy());
        float bottomDx = bottom[0];
        float bottomDy = bottom[1];
        float[] srcRight = this.mapPointToPixels(srcX + srcWidth, srcY, quadTransform.copy());
        float srcRightDx = srcRight[0];
        float srcRightDy = srcRight[1];
        float[] srcBottom = this.mapPointToPixels(srcX, srcY + srcHeight, quadTransform.copy());
        float srcBottomDx = srcBottom[0];
        float srcBottomDy = srcBottom[1];
        // The source rectangle takes its origin shift and stretches to the snapped right and
        // bottom edges. Example: srcX 0, width 100, srcOriginDx 0.2 and srcRightDx 0.5 give x 0.2
        // and width 100.3, so the right edge sits at 100.5.
        FloatRectangle adjustedRect = new FloatRectangle(
                srcX + srcOriginDx,
                (float)(srcY + srcOriginDy),
                (float)(srcWidth - srcOriginDx + srcRightDx),
                (float)(srcHeight - srcOriginDy + srcBottomDy)
        );
        // Each destination corner is moved by its own snap shift, so the parallelogram drawn
        // starts and ends on whole device pixels.
        FloatPoint[] adjustedPoints = new FloatPoint[]{
                new FloatPoint(floatPoints[0].getX() + originDx, floatPoints[0].getY() + originDy),
                new FloatPoint(floatPoints[1].getX() + rightDx, floatPoints[1].getY() + rightDy),
                new FloatPoint(floatPoints[2].getX() + bottomDx, floatPoints[2].getY() + bottomDy)
        };
        // The image is rasterised first, then drawn in unit 2 with high-quality interpolation
        // requested.
        ImageBase raster = this.ensureRasterized(techImage);
        this.drawMapped(raster, adjustedPoints, adjustedRect, 2, true, skipScaling);
    }

    /**
     * Converts the integer offset to floats and draws the whole image at natural size.
     */
    public void drawAtOffset(ImageBase techImage, int x, int y) {
        this.drawAtPoint(techImage, (float)x, (float)y);
    }

    /**
     * Passes a copy of the image's aligned bounds, in unit 2, as the region for drawAligned, which
     * works out the on-page size from DPI.
     */
    public void drawAtPoint(ImageBase techImage, float x, float y) {
        if (techImage == null) {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        } else {
            FloatRectangle alignedSize = techImage.getAlignedSize(new int[]{2}).copy();
            this.drawAligned(techImage, x, y, alignedSize, 2);
        }
    }

    /**
     * Turns the rectangle into top-left, top-right and bottom-left points, e.g. rect
     * (10,20,100,50) gives (10,20), (110,20), (10,70); draws with no effects, high-quality
     * interpolation and skipScaling true, so renderClipped does not resize the image.
     */
    public void drawInRect(ImageBase techImage, FloatRectangle rect, FloatRectangle srcRect, int srcUnit) {
        FloatPoint[] destPoints = new FloatPoint[]{
                new FloatPoint(rect.getX(), rect.getY()),
                new FloatPoint(rect.getX() + rect.getWidth(), rect.getY()),
                new FloatPoint(rect.getX(), rect.getY() + rect.getHeight())
        };
        this.renderWithEffects(techImage, destPoints, srcRect, srcUnit, null, true, true);
    }

    /**
     * Draws a source region onto three points with no effects; unlike drawInRect this path uses
     * skipScaling false, so the image may be downscaled before painting.
     */
    public void drawIntoPoints(ImageBase image, FloatPoint[] destPoints, FloatRectangle srcRect, int srcUnit) {
        this.drawWithEffects(image, destPoints, srcRect, srcUnit, null);
    }

    /**
     * Widens the integer position and size to floats for drawScaledRect.
     */
    public void drawScaledInt(ImageBase techImage, int x, int y, int width, int height) {
        this.drawScaledRect(techImage, (float)x, (float)y, (float)width, (float)height);
    }

    /**
     * Resizes the image towards the requested size with scaleBitmap, which may return the same
     * image, then draws it onto the rectangle's three corners with skipScaling true so
     * renderClipped does not resize it again.
     */
    public void drawScaledRect(ImageBase techImage, float x, float y, float width, float height) {
        if (techImage == null) {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        } else {
            ImageBase scaled = this.scaleBitmap(techImage, new FloatSize(width, height));
            FloatPoint[] destPoints = new FloatPoint[]{
                new FloatPoint(x, y),
                new FloatPoint(x + width, y),
                new FloatPoint(x, y + height)
            };
            this.drawQuad(scaled, destPoints, true);
        }
    }

    /**
     * Effect-aware draw with high-quality interpolation requested; applyEffectsAndRender fixes
     * skipScaling to false.
     */
    public void drawWithEffects(ImageBase techImage, FloatPoint[] destPoints, FloatRectangle srcRect, int srcUnit, MultiFrameImage multiFrame) {
        this.applyEffectsAndRender(techImage, destPoints, srcRect, srcUnit, multiFrame, true);
    }

    /**
     * Main drawing path: validates the arguments, delegates RasterBitmap to the context, otherwise
     * converts the source rectangle to pixels, applies MultiFrameImage tiling and pixel effects,
     * snaps corners and calls drawMapped.
     */
    private void renderWithEffects(ImageBase techImage, FloatPoint[] destPoints, FloatRectangle srcRect, int srcUnit, MultiFrameImage multiFrame, boolean useHighQualityInterpolation, boolean skipScaling) {
        if (techImage == null) {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }
        if (destPoints == null) {
            throw new ArgumentNullException2("Value of 'destPoints' cannot be null");
        }
        int pointCount = destPoints.length;
        if (!(pointCount == 3 || pointCount == 4)) {
            throw new ArgumentException2("Value of 'destPoints' is invalid");
        }
        if (pointCount > 3) {
            throw new NotSupportedException2();
        }
        // Unit code 1 is refused for the source rectangle before any conversion, with "srcUnit" as
        // the parameter name.
        if (srcUnit == 1) {
            throw new ArgumentException2("Invalid parameter", "srcUnit");
        }
        // RasterBitmap images skip unit conversion, effects and snapping; the context transforms
        // them itself and the callback only renders the request and reports success.
        if (techImage instanceof RasterBitmap) {
            this.context.drawImageWithTransform((RasterBitmap)techImage, destPoints, srcRect, srcUnit, new Canvas2.BitmapDrawCallback() {
                @Override
                public boolean draw(RasterBitmap bitmap, DrawRequest request, Canvas2 canvas, RasterState state) {
                    bitmap.render(request.getTarget(), request, canvas);
                    return true;
                }
            });
            return;
        }
        // The source rectangle is converted from srcUnit to unit 2. For non-pixel units it is then
        // scaled by image DPI over screen DPI: an image at 192 DPI on a 96 DPI screen turns
        // (10,10,50,50) into (20,20,100,100).
        FloatRectangle pixelRect = GraphicsMath.convertRectangle(srcUnit, 2, srcRect);
        if (!GraphicsMath.isPixelUnit(srcUnit)) {
            Rectangle2D bounds2D = AffineTransform.getScaleInstance(
                techImage.getDpiX() / GraphicsMath.getScreenDpiX(),
                techImage.getDpiY() / GraphicsMath.getScreenDpiY()
            ).createTransformedShape(pixelRect.getBounds()).getBounds2D();
            pixelRect = new FloatRectangle(bounds2D);
        }
        // Tiling and pixel effects both work on a PixelBitmap, so any other image is wrapped
        // first.
        if (multiFrame != null) {
            if (!(techImage instanceof PixelBitmap)) {
                techImage = new PixelBitmap(techImage);
            }
            // A one-element array serves as an out parameter, letting clipOverflow replace both
            // the image and the source rectangle it refers to.
            if (multiFrame.hasWrapMode()) {
                FloatRectangle[] rects = new FloatRectangle[]{pixelRect};
                techImage = this.clipOverflow((PixelBitmap)techImage, destPoints, rects, multiFrame);
                pixelRect = rects[0];
            }
            // The holder starts with Guid2(0L), and the image is rebuilt only if afterwards it
            // holds a non-null value whose isZero is false.
            if (this.hasPixelEffects(multiFrame)) {
                ObjectHolder<Guid2> pixelData = new ObjectHolder<>(new Guid2(0L));
                this.applyPixelEffects((PixelBitmap)techImage, pixelData, multiFrame);
                if (pixelData.value != null && !pixelData.value.isZero()) {
                    // Build a fresh bitmap from the modified pixel buffer
                    PixelBitmap result = new PixelBitmap(techImage.getWidth14(), techImage.getHeight14());
                    result.setResolution(techImage.getDpiX(), techImage.getDpiY());
                    RasterImage2 region = result.lockRegion(new IntRectangle(0, 0, result.getWidth14(), result.getHeight14()), 3, 2498570, true);
                    region.setPixelData(pixelData.value);
                    result.unlockRegion(region);
                    techImage = result;
                }
            }
        }
        float srcX = pixelRect.getX();
        float srcY = pixelRect.getY();
        float srcWidth = pixelRect.getWidth();
        float srcHeight = pixelRect.getHeight();
        // Same snapping as in drawQuad, applied to the converted source rectangle, which tiling or
        // effects may have replaced.
        Matrix2 pageTransform = this.buildQuadTransformFlag(destPoints, pixelRect, false);
        Matrix2 quadTransform = this.buildQuadTransformFlag(destPoints, pixelRect, true);
        float[] origin = this.mapPointToPixels(destPoints[0].getX(), destPoints[0].getY(), pageTransform.copy());
        float originDx = origin[0];
        float originDy = origin[1];
        float[] srcOrigin = this.mapPointToPixels(srcX, srcY, quadTransform.copy());
        float srcOriginDx = srcOrigin[0];
        float srcOriginDy = srcOrigin[1];
        float[] right = this.mapPointToPixels(destPoints[1].getX(), destPoints[1].getY(), pageTransform.copy());
        float rightDx = right[0];
        float rightDy = right[1];
        float[] srcRight = this.mapPointToPixels(srcX + srcWidth, srcY, quadTransform.copy());
        float srcRightDx = srcRight[0];
        float srcRightDy = srcRight[1];
        float[] bottom = this.mapPointToPixels(destPoints[2].getX(), destPoints[2].getY(), pageTransform.copy());
        float bottomDx = bottom[0];
        float bottomDy = bottom[1];
        float[] srcBottom = this.mapPointToPixels(srcX, srcY + srcHeight, quadTransform.copy());
        float srcBottomDx = srcBottom[0];
        float srcBottomDy = srcBottom[1];
        FloatRectangle adjustedRect = new FloatRectangle(
                srcX + srcOriginDx,
                srcY + srcOriginDy,
                srcWidth - srcOriginDx + srcRightDx,
                srcHeight - srcOriginDy + srcBottomDy
        );
        FloatPoint[] adjustedPoints = new FloatPoint[]{
                new FloatPoint(destPoints[0].getX() + originDx, destPoints[0].getY() + originDy),
                new FloatPoint(destPoints[1].getX() + rightDx, destPoints[1].getY() + rightDy),
                new FloatPoint(destPoints[2].getX() + bottomDx, destPoints[2].getY() + bottomDy)
        };
        // Draws the rasterised result in unit 2 and passes the caller's interpolation and
        // skipScaling flags through unchanged.
        this.drawMapped(this.ensureRasterized(techImage), adjustedPoints, adjustedRect, 2, useHighQualityInterpolation, skipScaling);
    }

    /**
     * Effect-aware draw that always allows image downscaling by passing skipScaling false.
     */
    private void applyEffectsAndRender(ImageBase techImage, FloatPoint[] destPoints, FloatRectangle srcRect, int srcUnit, MultiFrameImage multiFrame, boolean useHighQualityInterpolation) {
        this.renderWithEffects(techImage, destPoints, srcRect, srcUnit, multiFrame, useHighQualityInterpolation, false);
    }

    /**
     * Final stage shared by all point-based paths. Validation matches renderWithEffects, except
     * the unit checked against 1 is pageUnit. RasterBitmap goes to the context; any other image is
     * drawn through renderClipped with a clip built from the destination parallelogram.
     */
    void drawMapped(ImageBase image, FloatPoint[] destPoints, FloatRectangle bounds, int pageUnit, boolean useHighQualityInterpolation, boolean skipScaling) {
        if (image == null) {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        } else if (destPoints == null) {
            throw new ArgumentNullException2("Value of 'destPoints' cannot be null");
        } else {
            int pointCount = destPoints.length;
            if (!(pointCount == 3 || pointCount == 4)) {
                throw new ArgumentException2("Value of 'destPoints' is invalid");
            } else if (pointCount > 3) {
                throw new NotSupportedException2();
            } else if (pageUnit == 1) {
                throw new ArgumentException2("Invalid parameter", "srcUnit");
            } else {
                if (image instanceof RasterBitmap) {
                    this.context.drawImageWithTransform((RasterBitmap)image, destPoints, bounds, pageUnit, new Canvas2.BitmapDrawCallback() {
                        @Override
                        public boolean draw(RasterBitmap bitmap, DrawRequest request, Canvas2 canvas, RasterState state) {
                            bitmap.render(request.getTarget(), request, canvas);
                            return true;
                        }
                    });
                } else {
                    Area clipArea = this.computeClipArea(destPoints);
                    // Maps the source bounds onto the three destination points.
                    Matrix2 matrix = new Matrix2(bounds, destPoints);
                    // Scale factors stay null when skipScaling is true; renderClipped reads them
                    // only through adjustImageForQuad, which it calls only when skipScaling is
                    // false.
                    float[] scaleFactors = null;
                    if (!skipScaling) {
                        FloatRectangle quadRect = this.rectFromQuad(destPoints);
                        // The edge lengths of the parallelogram give its width and side height;
                        // computeScaleFactors turns them into destination-to-source ratios.
                        scaleFactors = this.computeScaleFactors(destPoints, quadRect.getWidth(), quadRect.getHeight(), bounds);
                    }

                    this.renderClipped(image, clipArea, matrix, useHighQualityInterpolation, skipScaling, scaleFactors);
                }
            }
        }
    }

    /**
     * Paints with a caller-supplied matrix, no clip area and no downscaling, so no scale factors
     * are needed.
     */
    void drawWithTransform(ImageBase techImage, Matrix2 matrix2D, boolean useHighQualityInterpolation) {
        if (techImage == null) {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        } else {
            this.renderClipped(techImage, (Area)null, matrix2D, useHighQualityInterpolation, true, null);
        }
    }

    /**
     * Saves the Graphics2D transform and clip, switches to the context's base transform, and
     * builds a device matrix from base transform, context state and matrix2D. It may refine that
     * matrix for smooth quality and downscale the image. It then paints under the original
     * transform and restores transform and clip in finally.
     */
    private void renderClipped(ImageBase techImage, Area area, Matrix2 matrix2D, boolean useHighQualityInterpolation, boolean skipScaling, float[] scaleFactors) {
        AffineTransform originalTransform = this.context.getGraphics2D().getTransform();
        AffineTransform baseTransform = GraphicsMath.createBaseTransform(this.context);
        Shape originalClip = this.context.getGraphics2D().getClip();
        // The base transform is set before the clip is applied, so setClip reads the clip area in
        // base-transform space.
        this.context.getGraphics2D().setTransform(baseTransform);
        // A non-invertible matrix is replaced with identity before the context state is
        // concatenated onto it.
        if (!matrix2D.isInvertible()) {
            matrix2D = Matrix2.identity.copy();
        }

        try {
            matrix2D.concatenate(this.context.getState(), 1);
            AffineTransform deviceTransform = GraphicsMath.createBaseTransform(this.context);
            deviceTransform.concatenate(matrix2D.getTransform());
            Matrix2 deviceMatrix = Matrix2.wrap(deviceTransform);
            // Pixel-centre fitting runs only when the caller asked for high quality and the
            // context reports smooth quality.
            if (useHighQualityInterpolation && this.context.isSmoothQuality()) {
                deviceMatrix = fitTransform(techImage, deviceMatrix, true, true);
            }

            // adjustImageForQuad dereferences scaleFactors, so this branch relies on drawMapped
            // having computed them whenever skipScaling is false.
            if (!skipScaling) {
                techImage = this.adjustImageForQuad(techImage, scaleFactors, deviceMatrix);
            }

            if (area != null) {
                this.context.getGraphics2D().setClip(area);
            }

            // deviceMatrix already includes the base transform, so the original transform is put
            // back before painting. In Java2D the clip set a moment earlier is kept in device
            // space and is not moved by this change.
            this.context.getGraphics2D().setTransform(originalTransform);
            this.paintResult(techImage, deviceMatrix);
        } finally {
            this.context.getGraphics2D().setTransform(originalTransform);
            this.context.getGraphics2D().setClip(originalClip);
        }
    }

    /**
     * Snaps every vertex of the area's path up to whole units, keeping the point types so segments
     * and closures are unchanged. Rounding to three decimals first stops float noise from moving
     * an exact integer up: 10.0004 becomes 10.0 and stays 10, while 10.0006 becomes 10.001 and
     * then 11. An empty area is returned unchanged.
     */
    public Area roundClipArea(Area area) {
        VectorPath path = VectorPath.fromShape(area);
        if (area.isEmpty()) {
            return area;
        } else {
            FloatPoint[] points = path.getPoints();
            byte[] bytes = path.getPointTypes();
            FloatPoint[] roundedPoints = new FloatPoint[points.length];

            for (int i = 0; i < points.length; i++) {
                float x = points[i].getX();
                float y = points[i].getY();
                float roundedX = Math.round(x * 1000.0F) / 1000.0F;
                float roundedY = Math.round(y * 1000.0F) / 1000.0F;
                float ceilX = (float)Math.ceil((double)roundedX);
                float ceilY = (float)Math.ceil((double)roundedY);
                roundedPoints[i] = new FloatPoint(ceilX, ceilY);
            }

            PathGeometry geometry = new VectorPath(roundedPoints, bytes).getPathData();
            return new Area(geometry);
        }
    }

    /**
     * Shorthand for the source-to-destination form of buildQuadTransformFlag.
     */
    private Matrix2 buildQuadTransform(FloatPoint[] destPoints, FloatRectangle srcRect) {
        return this.buildQuadTransformFlag(destPoints, srcRect, true);
    }

    /**
     * With Flag true, builds the matrix that maps srcRect onto destPoints; with Flag false, starts
     * from identity. A non-invertible result falls back to identity. Either form is combined with
     * the context's state transform and prefixed by its base transform, giving a new
     * page-to-device Matrix2.
     */
    private Matrix2 buildQuadTransformFlag(FloatPoint[] destPoints, FloatRectangle srcRect, boolean Flag) {
        Matrix2 matrix;
        if (Flag) {
            matrix = new Matrix2(srcRect, destPoints);
        } else {
            matrix = Matrix2.identity.copy();
        }

        if (!matrix.isInvertible()) {
            matrix = Matrix2.identity.copy();
        }

        matrix.concatenate(this.context.getState(), 1);
        AffineTransform transform = GraphicsMath.createBaseTransform(this.context);
        transform.concatenate(matrix.getTransform());
        return Matrix2.wrap(transform);
    }

    /**
     * Anchors at the first point and uses the lengths of the two edges leaving it, not
     * axis-aligned bounds: points (0,0), (3,4), (0,10) give width 5 and height 10.
     */
    private FloatRectangle rectFromQuad(FloatPoint[] destPoints) {
        FloatRectangle rect = new FloatRectangle();
        rect.setX(destPoints[0].getX());
        rect.setY(destPoints[0].getY());
        rect.setWidth(PointMath.distance(destPoints[1], destPoints[0]));
        rect.setHeight(PointMath.distance(destPoints[2], destPoints[0]));
        return rect;
    }

    private ImageBase adjustImageForQuad(ImageBase techImage, float[] scaleFactors, Matrix2 matrix2D) {
        boolean interpolating = this.context.getGraphics2D()
            .getRenderingHints()
            .get(RenderingHints.KEY_INTERPOLATION)
            != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
        boolean keepImage = this.context.interpolationRequest.intValue() == 1
                && this.context.getScale() == 3
                && this.context.getInterpolationHint() == 0
            || !(techImage instanceof PixelBitmap)
            || !(scaleFactors[0] < 1.0F) && !(scaleFactors[1] < 1.0F)
            || (!interpolating
                    || this.context.getScale() == 3
                    || this.context.getScale() == -1
                    || this.context.getInterpolationHint() == -1)
                && (!interpolating || this.context.getInterpolationHint() == 0 || this.context.getInterpolationHint() == -1)
                && (this.context.getSmoothingMode() != 3
                    || this.context.getScale() != 3
                    || this.context.getInterpolationHint() != 0);
        // The image is rescaled only when it is a PixelBitmap, one scale factor is below 1 and the
        // smoothing mode is 2, 7 or 6. It is then resized by the device matrix's x and y scale;
        // otherwise it is returned unchanged.
        if ((scaleFactors[0] < 1.0F || scaleFactors[1] < 1.0F) && techImage instanceof PixelBitmap) {
            if (this.context.getSmoothingMode() == 2
                || this.context.getSmoothingMode() == 7
                || this.context.getSmoothingMode() == 6) {
                techImage = RasterGraphics.scaleBitmap((PixelBitmap)techImage, (float)matrix2D.getTransform().getScaleX(), (float)matrix2D.getTransform().getScaleY());
            }
        }

        return techImage;
    }

    /**
     * Smooths the image through AWT's SCALE_SMOOTH at width by height, then draws that result back
     * into a new bitmap of the source's own width and height. Example: a 200 by 100 image asked
     * for 100 by 50 has scaleX 0.5, so if its pixel format carries alpha the fringe pass also
     * runs.
     */
    private static PixelBitmap scaleImage(ImageBase image, int width, int height) {
        Image scaledImage = image.getImageData().getBufferedImage().getScaledInstance(width, height, Image.SCALE_SMOOTH);
        PixelBitmap scaledBitmap = new PixelBitmap(image.getWidth14(), image.getHeight14(), 2498570);
        Graphics2D graphics = scaledBitmap.getBufferedImage().createGraphics();
        graphics.drawImage(scaledImage, 0, 0, image.getWidth14(), image.getHeight14(), null);
        graphics.dispose();
        double scaleX = (double)width / image.getWidth14();
        double scaleY = (double)height / image.getHeight14();
        if (ImageBase.hasAlphaFlag(image.getPixelFormat()) && (scaleX < 1.0 || scaleY < 1.0)) {
            scaledBitmap = GraphicsMath.stripAlphaFringe(scaledBitmap);
        }

        return scaledBitmap;
    }

    /**
     * Returns destination-to-source ratios for both axes. The side uses the true height of the
     * parallelogram: Heron's formula gives the area of the triangle from the edges p0-p1 (a),
     * p0-p2 (b) and p1-p2, and twice that area divided by a is the distance from p2 to the line
     * p0-p1. Example: a 100 by 50 axis-aligned quad gives area 2500 and altitude 50, so a 200 by
     * 100 source yields factors 0.5 and 0.5.
     */
    private float[] computeScaleFactors(FloatPoint[] destPoints, float width, float height, FloatRectangle srcRect) {
        float[] factors = new float[]{1.0F, 1.0F};
        float temp = PointMath.distance(destPoints[1], destPoints[2]);
        float hyp = temp;
        float a = width;
        float b = height;
        // Triangle altitude from Heron's formula
        float sum = (float)(a + b + hyp) / 2.0F;
        float altitude = (float)((float)Math.pow(sum * (sum - a) * (sum - b) * (sum - hyp), 0.5) * 2.0F) / a;
        factors[0] = width / srcRect.getWidth();
        factors[1] = altitude / srcRect.getHeight();
        return factors;
    }

    /**
     * Draws the image at (x, y) at the size its region and DPI imply in the context's page units.
     * It builds three corner points, snaps them to device pixels when the page transform has no
     * rotation, and sends them to drawMapped with downscaling allowed. Unit code 1 is refused.
     */
    public void drawAligned(ImageBase techImage, float x, float y, FloatRectangle rect, int pageUnit) {
        if (techImage == null) {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }
        if (pageUnit == 1) {
            throw new ArgumentException2("Invalid parameter", "srcUnit");
        }
        // regionWidth and regionHeight are taken after unit conversion but before any DPI rescale
        // of the target rectangle, so the drawn size comes from the converted region alone.
        FloatRectangle target = GraphicsMath.convertRectangle(pageUnit, 2, rect);
        float baseX = x;
        float baseY = y;
        float regionWidth = target.getWidth();
        float regionHeight = target.getHeight();
        if (!GraphicsMath.isPixelUnit(pageUnit)) {
            AffineTransform scaleTx = AffineTransform.getScaleInstance(
                techImage.getDpiX() / GraphicsMath.getScreenDpiX(),
                techImage.getDpiY() / GraphicsMath.getScreenDpiY()
            );
            Shape rectShape = scaleTx.createTransformedShape(target.getBounds());
            target = new FloatRectangle(rectShape.getBounds2D());
        }
        float argMinX = target.getX();
        float argMinY = target.getY();
        float argMaxX = target.getWidth();
        float argMaxY = target.getHeight();
        float scaledW;
        float scaledH;
        // When both the page and the region use pixel units, the size follows the DPI ratio: a 100
        // pixel wide region of a 72 DPI image on a 96 DPI page becomes 100 × 96 / 72 ≈ 133.3. A
        // pixel region on a non-pixel page converts through the image DPI; any other case converts
        // through screen DPI.
        if (GraphicsMath.isPixelUnit(this.context.getPageUnit()) && GraphicsMath.isPixelUnit(pageUnit)) {
            scaledW = regionWidth * (this.context.getPageDpiX() / techImage.getDpiX());
            scaledH = regionHeight * (this.context.getPageDpiY() / techImage.getDpiY());
        } else if (GraphicsMath.isPixelUnit(pageUnit)) {
            scaledW = (float)GraphicsMath.convertUnitValue(
                2,
                this.context.getPageUnit(),
                regionWidth,
                techImage.getDpiX(),
                this.context.getPageDpiX()
            );
            scaledH = (float)GraphicsMath.convertUnitValue(
                2,
                this.context.getPageUnit(),
                regionHeight,
                techImage.getDpiY(),
                this.context.getPageDpiY()
            );
        } else {
            scaledW = (float)GraphicsMath.convertUnitValue(
                2,
                this.context.getPageUnit(),
                regionWidth,
                GraphicsMath.getScreenDpiX(),
                this.context.getPageDpiX()
            );
            scaledH = (float)GraphicsMath.convertUnitValue(
                2,
                this.context.getPageUnit(),
                regionHeight,
                GraphicsMath.getScreenDpiY(),
                this.context.getPageDpiY()
            );
        }
        // Page scale is divided out for every page unit except 1, so a page scale of 2 turns 133.3
        // into about 66.7 page units.
        if (this.context.getPageUnit() != 1) {
            scaledW /= this.context.getPageScale();
            scaledH /= this.context.getPageScale();
        }
        FloatPoint[] pts = new FloatPoint[3];
        pts[0] = new FloatPoint(baseX, baseY);
        pts[1] = new FloatPoint(baseX + scaledW, baseY);
        pts[2] = new FloatPoint(baseX, baseY + scaledH);
        Matrix2 forward = this.buildQuadTransformFlag(pts, target, false);
        this.buildQuadTransformFlag(pts, target, true);
        // Rotation is detected from the AffineTransform type bits; with rotation present the
        // snapping below is skipped and the unsnapped points and target are drawn.
        boolean hasRotation = (forward.getTransform().getType()
            & (AffineTransform.TYPE_QUADRANT_ROTATION | AffineTransform.TYPE_GENERAL_ROTATION)) != 0;
        // ox and oy move the first corner onto a device pixel; mapSizeToPixels turns that shift
        // into source pixels as cx and cy.
        float[] offset = this.mapPointToPixels(pts[0].getX(), pts[0].getY(), forward.copy());
        float ox = offset[0];
        float oy = offset[1];
        float[] corrected = this.mapSizeToPixels(ox, oy, techImage);
        float cx = corrected[0];
        float cy = corrected[1];

        // The right and bottom shifts are taken relative to the origin shift, so rx and ty measure
        // how much each edge grows or shrinks after snapping.
        float[] right = this.mapPointToPixels(pts[1].getX(), pts[1].getY(), forward.copy());
        float rx = right[0] - ox;
        float ry = right[1] - oy;
        float[] bottom = this.mapPointToPixels(pts[2].getX(), pts[2].getY(), forward.copy());
        float tx = bottom[0] - ox;
        float ty = bottom[1] - oy;
        float[] rcorr = this.mapSizeToPixels(rx, ry, techImage);
        float rCorrX = rcorr[0];
        float rCorrY = rcorr[1];

        float[] tcorr = this.mapSizeToPixels(tx, ty, techImage);
        float tCorrX = tcorr[0];
        float tCorrY = tcorr[1];

        // Without rotation the source rectangle moves by the pixel-converted origin shift and
        // widens by the converted edge shifts. The destination corners move by the raw page-space
        // shifts, so both sides change by the same physical amount.
        if (!hasRotation) {
            target = new FloatRectangle(
                argMinX + cx,
                argMinY + cy,
                argMaxX + rCorrX,
                argMaxY + tCorrY
            );
            pts = new FloatPoint[3];
            pts[0] = new FloatPoint(baseX + ox, baseY + oy);
            pts[1] = new FloatPoint(baseX + ox + scaledW + rx, baseY + oy);
            pts[2] = new FloatPoint(baseX + ox, baseY + oy + scaledH + ty);
        }
        // The image is rasterised and drawn in unit 2 with high-quality interpolation requested
        // and downscaling allowed.
        ImageBase raster = this.ensureRasterized(techImage);
        this.drawMapped(raster, pts, target, 2, true, false);
    }

    /**
     * Paints under the caller's current transform after snapping the current clip's vertices to
     * whole units. RasterBitmap draws itself with the matrix. A matrix whose determinant is NaN is
     * replaced by a new Matrix2. If the context image's pixel format has the extra flag, the
     * image's rendered pipeline output is drawn through the matrix; otherwise the PixelBitmap is
     * filtered by BitmapRenderer with mode 3 and drawn at 0,0.
     */
    private void paintResult(ImageBase image, Matrix2 matrix) {
        Shape originalClip = this.context.getGraphics2D().getClip();
        if (originalClip != null) {
            originalClip = this.roundClipArea(new Area(originalClip));
        }
        this.context.getGraphics2D().setClip(originalClip);
        if (image instanceof RasterBitmap) {
            ((RasterBitmap)image).drawTo(this.context, matrix.getTransform());
        } else {
            if (Double.isNaN(matrix.getTransform().getDeterminant())) {
                matrix = new Matrix2();
            }
            if (ImageBase.hasExtraFlag(this.context.image.getPixelFormat())) {
                this.context
                    .getGraphics2D()
                    .drawImage(image.getPipeline().getRenderedImage().getImage(), matrix.getTransform(), null);
            } else {
                BufferedImage renderedImage = new BitmapRenderer(matrix.getTransform(), 3).filter(((PixelBitmap)image).getBufferedImage(), null);
                this.context.getGraphics2D().drawImage(renderedImage, null, 0, 0);
            }
        }
    }

    /**
     * Both frame lookups read frame 0, so each frame choice below picks the same frame. The result
     * is true when any pixel effect is set on it: non-empty layers, non-zero rotation, visible,
     * locked, both buffers non-empty, or a colour model. A null MultiFrameImage or a null first
     * frame yields false.
     */
    private boolean hasPixelEffects(MultiFrameImage multiFrame) {
        if (multiFrame == null) {
            return false;
        }
        MultiFrameImage.Frame frame1 = multiFrame.getFrame(0);
        if (frame1 == null) {
            return false;
        }
        MultiFrameImage.Frame frame2 = multiFrame.getFrame(0);
        MultiFrameImage.Frame tempFrame = frame1.layers != null && frame1.layers.length > 0 ? frame1 : frame2;
        MultiFrameImage.Frame rotationFrame = frame1.rotation != 0.0F ? frame1 : frame2;
        MultiFrameImage.Frame pixelFrame = !frame1.bufferB.isEmpty() && !frame1.bufferA.isEmpty() ? frame1 : frame2;
        MultiFrameImage.Frame preserveAspectRatioFrame = frame1.colorModel != null ? frame1 : frame2;
        return (tempFrame.layers == null || tempFrame.layers.length <= 0)
            && rotationFrame.rotation == 0.0F
            && !frame1.visible
            && !frame1.locked
            && (frame1.bufferB.isEmpty() || frame1.bufferA.isEmpty())
            && preserveAspectRatioFrame.colorModel == null ? (
                !pixelFrame.bufferA.isEmpty() && !pixelFrame.bufferB.isEmpty()
                    ? true
                    : (preserveAspectRatioFrame.colorModel != null ? true : false)
            ) : true;
    }

    /**
     * Edits a copy of the image's pixels and reports the result through the holder; the source
     * image is left untouched. Passes run in a fixed order (layer colour swaps, channel scaling,
     * threshold, CMYK separation, colour-key transparency, colour matrix), each reading what the
     * previous pass wrote. Bytes are stored blue, green, red, alpha per pixel, and rows step by
     * stride.
     */
    private void applyPixelEffects(PixelBitmap image, ObjectHolder<Guid2> buffer, MultiFrameImage multiFrame) {
        RasterImage2 pastedRasterImage = null;
        ArgbColor argbColor = ArgbColor.emptyColor.copy();
        if (image != null && buffer != null && multiFrame != null) {
            MultiFrameImage.Frame frame1 = multiFrame.getFrame(0);
            if (frame1 == null) {
                return;
            }
            MultiFrameImage.Frame frame2 = multiFrame.getFrame(0);
            MultiFrameImage.Frame tempFrame = frame1.layers != null && frame1.layers.length > 0 ? frame1 : frame2;
            MultiFrameImage.Frame rotationFrame = frame1.rotation != 0.0F ? frame1 : frame2;
            MultiFrameImage.Frame pixelFrame = !frame1.bufferB.isEmpty() && !frame1.bufferA.isEmpty() ? frame1 : frame2;
            MultiFrameImage.Frame preserveAspectRatioFrame = frame1.colorModel != null ? frame1 : frame2;
            // This test matches hasPixelEffects, so the copy exists whenever renderWithEffects
            // calls this method. The holder first receives the original pixel data, which is what
            // the caller rebuilds from if no pass changes anything.
            if (tempFrame.layers != null
                    && tempFrame.layers.length > 0
                    || rotationFrame.rotation != 0.0F
                    || frame1.visible
                    || frame1.locked
                    || !frame1.bufferB.isEmpty() && !frame1.bufferA.isEmpty()
                    || preserveAspectRatioFrame.colorModel != null) {
                // Keep the original pixels in the holder and work on a copy
                IntRectangle bounds = new IntRectangle(0, 0, image.getWidth14(), image.getHeight14());
                RasterImage2 rasterImage = image.lockRegion(bounds, 3, 2498570);
                buffer.value = rasterImage.getPixelData();
                PixelBitmap copy = new PixelBitmap(
                    ImageBase.save(image.getImageData().getBufferedImage(), image.getImageType(), image.getPixelFormat())
                );
                pastedRasterImage = copy.lockRegion(bounds, 3, 2498570);
                rasterImage.copyTo(pastedRasterImage);
                copy.unlockRegion(pastedRasterImage);
                image.unlockRegion(rasterImage);
            }

            boolean modified = false;
            byte[] data = pastedRasterImage != null ? (byte[])pastedRasterImage.getPixelData().toHandle().getValue() : null;
            // Each pixel's original four bytes are held in tempPixel and compared with every
            // layer's source colour; an exact match writes that layer's target colour. Later
            // layers still compare against the original value, so when two layers share a source
            // colour the last one wins.
            if (tempFrame.layers != null) {
                int[] tempPixel = new int[4];

                for (int row = 0; row < pastedRasterImage.getHeight(); row++) {
                    int index = row * pastedRasterImage.getStride();

                    for (int column = 0; column < pastedRasterImage.getWidth(); column++) {
                        tempPixel[0] = data[index];
                        tempPixel[1] = data[index + 1];
                        tempPixel[2] = data[index + 2];
                        tempPixel[3] = data[index + 3];

                        for (int layer = 0; layer < tempFrame.layers.length; layer++) {
                            ArgbColor oldColor = tempFrame.layers[layer].getSourceColor();
                            ArgbColor newColor = tempFrame.layers[layer].getTargetColor();
                            if ((tempPixel[0] & 255) == (oldColor.getBlue() & 255)
                                && (tempPixel[1] & 255) == (oldColor.getGreen() & 255)
                                && (tempPixel[2] & 255) == (oldColor.getRed() & 255)
                                && (tempPixel[3] & 255) == (oldColor.getAlpha() & 255)) {
                                data[index] = newColor.getBlue();
                                data[index + 1] = newColor.getGreen();
                                data[index + 2] = newColor.getRed();
                                data[index + 3] = newColor.getAlpha();
                                modified = true;
                            }
                        }

                        index += 4;
                    }
                }
            }

            // Every channel, alpha included, is passed through GraphicsMath.scaleChannel with the
            // rotation value; a value of exactly 1 or one not above 0 skips the pass.
            if (rotationFrame != null && rotationFrame.rotation > 0.0F && rotationFrame.rotation != 1.0F) {
                double factor = rotationFrame.rotation;
                modified = true;

                for (int row = 0; row < pastedRasterImage.getHeight(); row++) {
                    int index = row * pastedRasterImage.getStride();

                    for (int column = 0; column < pastedRasterImage.getWidth(); column++) {
                        data[index + 0] = (byte)GraphicsMath.scaleChannel(data[index + 0], factor);
                        data[index + 1] = (byte)GraphicsMath.scaleChannel(data[index + 1], factor);
                        data[index + 2] = (byte)GraphicsMath.scaleChannel(data[index + 2], factor);
                        data[index + 3] = (byte)GraphicsMath.scaleChannel(data[index + 3], factor);
                        index += 4;
                    }
                }
            }

            // The threshold comes from the fractional part of scale: 0.25 gives 63.75 and -0.25
            // gives 255 × 0.75 = 191.25. A whole positive scale such as 2 gives 255, so every
            // colour channel becomes 0, and a scale of 0 gives 0, so any non-zero channel becomes
            // 255. Alpha is left as it was.
            if (frame1.visible) {
                float fraction = frame1.scale - (int)frame1.scale;
                float threshold = fraction < 0.0F ? 255.0F * (1.0F + fraction) : 255.0F * fraction;
                if (fraction == 0.0F && frame1.scale > 0.0F) {
                    threshold = 255.0F;
                }

                modified = true;

                for (int row = 0; row < pastedRasterImage.getHeight(); row++) {
                    int index = row * pastedRasterImage.getStride();

                    for (int column = 0; column < pastedRasterImage.getWidth(); column++) {
                        data[index + 0] = (byte)((data[index + 0] & 255) > threshold ? 255 : 0);
                        data[index + 1] = (byte)((data[index + 1] & 255) > threshold ? 255 : 0);
                        data[index + 2] = (byte)((data[index + 2] & 255) > threshold ? 255 : 0);
                        index += 4;
                    }
                }
            }

            // Converts each pixel to CMYK between the system profile and a target profile, then
            // writes the channel chosen by index as inverted gray. The target profile is the
            // absolute file path in label, or the built-in rswop profile when label is null. A
            // label that is not an absolute existing file throws NotSupportedException2.
            if (frame1.locked) {
                modified = true;
                Stream sourceProfile = IccProfiles.getSystemProfile().toStream();
                Stream targetProfile;
                if (frame1.label != null) {
                    File profileFile = new File(frame1.label);
                    if (!profileFile.isFile() || !profileFile.isAbsolute() || !profileFile.exists()) {
                        throw new NotSupportedException2("File path is not exist or is not absolute. Color-profile's filepath must be absolute.");
                    }

                    targetProfile = new FileStream(frame1.label, 3);
                } else {
                    targetProfile = IccProfiles.getRswopProfile().toStream();
                }

                ColorTransform2 colorTransform = new ColorTransform2(sourceProfile, targetProfile);

                for (int row = 0; row < pastedRasterImage.getHeight(); row++) {
                    int index = row * pastedRasterImage.getStride();

                    for (int column = 0; column < pastedRasterImage.getWidth(); column++) {
                        // Bytes are passed as alpha, red, green, blue, reversing the stored order.
                        CmykColor cmyk = ColorConverter2.convertToCmyk(
                            data[index + 3] & 255,
                            data[index + 2] & 255,
                            data[index + 1] & 255,
                            data[index + 0] & 255,
                            colorTransform
                        );
                        float channel = 0.0F;
                        if (frame1.index == 0) {
                            channel = (cmyk.getCyan() & 255) / 255.0F;
                        } else if (frame1.index == 1) {
                            channel = (cmyk.getMagenta() & 255) / 255.0F;
                        } else if (frame1.index == 2) {
                            channel = (cmyk.getYellow() & 255) / 255.0F;
                        } else if (frame1.index == 3) {
                            channel = (cmyk.getBlack() & 255) / 255.0F;
                        }

                        // A channel value of 51 gives 51 / 255 = 0.2 and gray 204. An index
                        // outside 0 to 3 leaves the channel at 0, so the pixel turns white; alpha
                        // is kept.
                        byte gray = (byte)(int)((1.0F - channel) * 255.0F);
                        data[index + 0] = gray;
                        data[index + 1] = gray;
                        data[index + 2] = gray;
                        index += 4;
                    }
                }
            }

            int[] pixel = new int[4];
            // bufferA holds the lower and bufferB the upper bound for each colour channel, both
            // inclusive. A pixel whose blue, green and red all fall inside their ranges gets alpha
            // 0 and keeps its colour bytes.
            if (!pixelFrame.bufferA.isEmpty() && !pixelFrame.bufferB.isEmpty()) {
                int minBlue = pixelFrame.bufferA.getBlue() & 255;
                int maxBlue = pixelFrame.bufferB.getBlue() & 255;
                int minGreen = pixelFrame.bufferA.getGreen() & 255;
                int maxGreen = pixelFrame.bufferB.getGreen() & 255;
                int minRed = pixelFrame.bufferA.getRed() & 255;
                int maxRed = pixelFrame.bufferB.getRed() & 255;
                int height = pastedRasterImage.getHeight();
                int width = pastedRasterImage.getWidth();

                for (int row = 0; row < height; row++) {
                    for (int column = 0; column < width; column++) {
                        pastedRasterImage.readPixels(column, row, pixel);
                        int blue = pixel[0] & 255;
                        int green = pixel[1] & 255;
                        int red = pixel[2] & 255;
                        if (blue >= minBlue && blue <= maxBlue && green >= minGreen && green <= maxGreen && red >= minRed && red <= maxRed) {
                            data[(row * width + column) * 4 + 3] = 0;
                        }
                    }
                }

                modified = true;
            }

            // Applies a 5-column colour matrix in which row 4 is scaled by 255 as a constant
            // offset. With a non-zero grayMode, gray pixels (blue = green = red) are left alone
            // when grayMode is 1 and use alphaModel otherwise; all other pixels use colorModel.
            if (preserveAspectRatioFrame.colorModel != null) {
                int grayMode = preserveAspectRatioFrame.grayMode;

                for (int row = 0; row < pastedRasterImage.getHeight(); row++) {
                    int index = row * pastedRasterImage.getStride();

                    for (int column = 0; column < pastedRasterImage.getWidth(); column++) {
                        int blue = data[index] & 255;
                        int green = data[index + 1] & 255;
                        int red = data[index + 2] & 255;
                        int alpha = data[index + 3] & 255;
                        if (alpha < 0 || blue < 0 || red < 0 || green < 0) {
                            throw new ArgumentException2("a=" + alpha + ", r=" + red + ", g=" + green + ", b=" + blue);
                        }

                        ColorMatrix2 matrix;
                        if (grayMode != 0 && blue == green && blue == red) {
                            if (grayMode == 1) {
                                index += 4;
                                continue;
                            }
                            matrix = preserveAspectRatioFrame.alphaModel;
                        } else {
                            matrix = preserveAspectRatioFrame.colorModel;
                        }

                        // Alpha is computed first; only an exact 0 clears all four bytes. A
                        // negative alpha is not 0, so the colour channels are still computed, and
                        // every channel is clamped to 0..255. With M33 at 0.5 and no offset, alpha
                        // 200 becomes 100.
                        int newAlpha = (int)(red * matrix.getM03() + green * matrix.getM13() + blue * matrix.getM23() + alpha * matrix.getM33() + 255.0F * matrix.getM43());
                        if (newAlpha == 0) {
                            data[index] = 0;
                            data[index + 1] = 0;
                            data[index + 2] = 0;
                            data[index + 3] = 0;
                            index += 4;
                        } else {
                            int newRed = (int)(red * matrix.getM00() + green * matrix.getM10() + blue * matrix.getM20() + alpha * matrix.getM30() + 255.0F * matrix.getM40());
                            int newGreen = (int)(red * matrix.getM01() + green * matrix.getM11() + blue * matrix.getM21() + alpha * matrix.getM31() + 255.0F * matrix.getM41());
                            int newBlue = (int)(red * matrix.getM02() + green * matrix.getM12() + blue * matrix.getM22() + alpha * matrix.getM32() + 255.0F * matrix.getM42());
                            argbColor.setPackedValue(
                                ArgbColor.fromArgb(
                                    newAlpha < 0 ? 0 : newAlpha > 255 ? 255 : newAlpha,
                                    newRed < 0 ? 0 : newRed > 255 ? 255 : newRed,
                                    newGreen < 0 ? 0 : newGreen > 255 ? 255 : newGreen,
                                    newBlue < 0 ? 0 : newBlue > 255 ? 255 : newBlue
                                ).getArgb()
                            );
                            data[index] = argbColor.getBlue();
                            data[index + 1] = argbColor.getGreen();
                            data[index + 2] = argbColor.getRed();
                            data[index + 3] = argbColor.getAlpha();
                            index += 4;
                        }
                    }
                }

                modified = true;
            }

            // The holder is replaced with the edited array only if some pass ran; otherwise it
            // keeps the original pixel data stored when the copy was made.
            if (modified) {
                buffer.value = new Guid2(ObjectRef.of(data));
            }
        }
    }

    /**
     * Acts only when the source rectangle runs past the image's right or bottom edge. For depth
     * other than 4 it builds a new image by tiling the source with a TextureBrush, using depth as
     * its wrap setting, and resets the rectangle to the new image's bounds. For depth 4 with a
     * non-null buffer it instead fills the source region, mapped onto the destination, with that
     * solid colour on the context and keeps the image.
     */
    private PixelBitmap clipOverflow(PixelBitmap image, FloatPoint[] destPoints, FloatRectangle[] srcRects, MultiFrameImage multiFrame) {
        if (multiFrame == null) {
            return image;
        } else {
            FloatRectangle srcRect = srcRects[0];
            Rectangle2D srcBounds = srcRect.getBounds().getBounds2D();
            if (srcBounds.getX() + srcBounds.getWidth() > image.getWidth14()
                || srcBounds.getY() + srcBounds.getHeight() > image.getHeight14()) {
                if (multiFrame.depth != 4) {
                    // A coordinate is reduced modulo the image size only when it is strictly
                    // larger: on a 100 pixel wide image x 250 becomes 50, while x 100 stays 100.
                    float offsetX = srcRect.getX() > image.getWidth14()
                        ? srcRect.getX() % image.getWidth14()
                        : srcRect.getX();
                    float offsetY = srcRect.getY() > image.getHeight14()
                        ? srcRect.getY() % image.getHeight14()
                        : srcRect.getY();
                    float remainingWidth = image.getWidth14() - offsetX;
                    float remainingHeight = image.getHeight14() - offsetY;
                    FloatRectangle tileRect = new FloatRectangle(0.0F, offsetY, image.getWidth14(), remainingHeight);
                    TextureBrush brush = new TextureBrush(image, multiFrame.depth, tileRect);
                    // The fill is wider than the source by offsetX, and the crop then starts at
                    // offsetX. Example: source (250,0,300,100) on a 100 by 100 image fills 350
                    // wide and keeps columns 50 to 350, a 300 by 100 result.
                    float fillWidth = srcRects[0].getWidth() + offsetX;
                    float fillHeight = srcRects[0].getHeight();
                    image = new PixelBitmap(Math.round(fillWidth), Math.round(fillHeight));
                    Canvas2 canvas = Canvas2.create(image);
                    canvas.fillRectangle(brush, 0.0F, 0.0F, fillWidth, fillHeight);
                    image = image.crop(
                        new IntRectangle(Math.round(offsetX), 0, Math.round(srcRects[0].getWidth()), Math.round(srcRects[0].getHeight()))
                    );
                    srcRects[0] = new FloatRectangle(0.0F, 0.0F, image.getWidth14(), image.getHeight14());
                } else if (multiFrame.buffer != null) {
                    Matrix2 transform = this.buildQuadTransform(destPoints, srcRect);
                    PathBuilder pathBuilder = new PathBuilder(srcRect.copy());
                    pathBuilder.setBounds(new IntRectangle(0, 0, image.getWidth14(), image.getHeight14()));
                    pathBuilder.setTransform(transform);
                    this.context.fillPath(new SolidBrush2(multiFrame.buffer), pathBuilder);
                }
            }

            return image;
        }
    }

    /**
     * Builds the destination parallelogram, transformed by the context's state transform, while
     * the base transform is active, so getClip returns the clip in base-transform space. When a
     * clip exists the area is further moved by the original transform and intersected with it;
     * otherwise it is returned without that step. The original transform is restored before
     * returning.
     */
    private Area computeClipArea(FloatPoint[] destPoints) {
        AffineTransform originalTransform = this.context.getGraphics2D().getTransform();
        this.context.getGraphics2D().setTransform(GraphicsMath.createBaseTransform(this.context));
        Shape clip = this.context.getGraphics2D().getClip();
        VectorPath quad = this.quadFromPoints(destPoints);
        Area area = new Area(quad.getPathData().getShape()).createTransformedArea(this.context.getState().getTransform());
        if (clip != null) {
            area = area.createTransformedArea(originalTransform);
            area.intersect(new Area(clip));
        }

        this.context.getGraphics2D().setTransform(originalTransform);
        return area;
    }

    /**
     * The fourth corner is p1 + p2 − p0, completing the parallelogram: (0,0), (10,0), (0,5) add
     * (10,5). Corners are ordered p0, p1, p3, p2 so the closed outline does not cross itself.
     */
    private VectorPath quadFromPoints(FloatPoint[] destPoints) {
        FloatPoint[] corners = new FloatPoint[]{
            destPoints[0],
            destPoints[1],
            new FloatPoint(destPoints[1].getX() + destPoints[2].getX() - destPoints[0].getX(), destPoints[1].getY() + destPoints[2].getY() - destPoints[0].getY()),
            destPoints[2]
        };
        VectorPath path = new VectorPath();
        path.addPolyline(corners);
        path.closeFigure();
        return path;
    }

    /**
     * Returns an identity matrix unchanged. Otherwise it shifts the matrix by minus half of (scale
     * + shear) on each requested axis, e.g. (-1, -1) for a plain scale of 2. It then maps the
     * image's top-left, top-right and bottom-left corners, adds 0.5 to each, and builds a new
     * matrix from the image bounds onto those points.
     */
    private static Matrix2 fitTransform(ImageBase image, Matrix2 matrix2D, boolean horizontal, boolean lastY) {
        if (matrix2D.isIdentity()) {
            return matrix2D;
        } else {
            if (horizontal || lastY) {
                matrix2D.translate(
                    horizontal ? (float)(-(matrix2D.getTransform().getScaleX() + matrix2D.getTransform().getShearX())) / 2.0F : 0.0F,
                    lastY ? (float)(-(matrix2D.getTransform().getScaleY() + matrix2D.getTransform().getShearY())) / 2.0F : 0.0F,
                    1
                );
            }
            FloatPoint[] corners = new FloatPoint[]{new FloatPoint(0.0F, 0.0F), new FloatPoint(image.getWidth14(), 0.0F), new FloatPoint(0.0F, image.getHeight14())};
            matrix2D.transformPoints(corners);

            // Move the mapped corners to pixel centres
            for (int i = 0; i < corners.length; i++) {
                corners[i].setX(corners[i].getX() + 0.5F);
                corners[i].setY(corners[i].getY() + 0.5F);
            }

            return new Matrix2(FloatRectangle.fromRectangle(new IntRectangle(0, 0, image.getWidth14(), image.getHeight14())), corners);
        }
    }

    /**
     * Maps the point forward, rounds the result up to whole device pixels, maps it back with the
     * inverse and returns the page-space shift. Example: with a scale of 2, x 1.3 maps to 2.6,
     * rounds up to 3, maps back to 1.5, giving a shift of 0.2. Rounding up moves negative values
     * towards zero: -2.4 becomes -2.
     */
    private float[] mapPointToPixels(float x, float y, Matrix2 matrix2D) {
        Matrix2 matrix = matrix2D.copy();
        float deltaX = 0.0F;
        float deltaY = 0.0F;
        FloatPoint[] points = new FloatPoint[]{new FloatPoint(x, y)};
        matrix.transformPoints(points);
        float mappedX = points[0].getX();
        float mappedY = points[0].getY();
        float ceilX = (float)Math.ceil((double)mappedX);
        float ceilY = (float)Math.ceil((double)mappedY);
        FloatPoint[] snapped = new FloatPoint[]{new FloatPoint(ceilX, ceilY)};
        // Only the object returned by copy() is inverted, so callers can pass the same matrix
        // again.
        matrix.invert();
        matrix.transformPoints(snapped);
        float backX = snapped[0].getX();
        float backY = snapped[0].getY();
        return new float[]{backX - x, backY - y};
    }

    /**
     * Turns a page-space size into pixels with the page DPI, multiplies by page scale for any page
     * unit except 1 (the reverse of drawAligned's division), then shrinks it for images below
     * screen DPI: a 72 DPI image on a 96 DPI screen multiplies the value by 0.75.
     */
    private float[] mapSizeToPixels(float x, float y, ImageBase image) {
        float deltaX = 0.0F;
        float deltaY = 0.0F;
        float pixelX = (float)GraphicsMath.convertUnitValue(this.context.getPageUnit(), 2, x, this.context.getPageDpiX(), GraphicsMath.getScreenDpiX());
        float pixelY = (float)GraphicsMath.convertUnitValue(this.context.getPageUnit(), 2, y, this.context.getPageDpiY(), GraphicsMath.getScreenDpiY());
        if (this.context.getPageUnit() != 1) {
            pixelX *= this.context.getPageScale();
            pixelY *= this.context.getPageScale();
        }

        if (image.getDpiX() < GraphicsMath.getScreenDpiX()) {
            pixelX *= image.getDpiX() / GraphicsMath.getScreenDpiX();
        }

        if (image.getDpiY() < GraphicsMath.getScreenDpiX()) {
            pixelY *= image.getDpiY() / GraphicsMath.getScreenDpiX();
        }

        return new float[]{pixelX, pixelY};
    }

    /**
     * RasterBitmap images, and any image when interpolationRequest is 2, 7 or 6, are returned as
     * they are. Otherwise the image is drawn untransformed at the origin of a new PixelBitmap one
     * pixel wider and taller, so one column and one row are left beyond the drawn content.
     */
    private ImageBase ensureRasterized(ImageBase image) {
        if (image instanceof RasterBitmap) {
            return image;
        } else if (this.context.interpolationRequest.intValue() != 2
            && this.context.interpolationRequest.intValue() != 7
            && this.context.interpolationRequest.intValue() != 6) {
            PixelBitmap bitmap = new PixelBitmap(image.getWidth14() + 1, image.getHeight14() + 1);
            Canvas2 canvas = Canvas2.create(bitmap);
            canvas.getGraphics2D().drawImage(image.getImageData().getBufferedImage(), new AffineTransform(), null);
            canvas.dispose();
            return bitmap;
        } else {
            return image;
        }
    }

    /**
     * Ratios compare the requested size with the image's current size. The image is returned
     * unchanged early when interpolationRequest is 3, antialias mode is 3 or 0, and the
     * interpolation hint is 0.
     */
    private ImageBase scaleBitmap(ImageBase image, FloatSize targetSize) {
        int width = image.getImageData().getBufferedImage().getWidth(null);
        int height = image.getImageData().getBufferedImage().getHeight(null);
        double ratioX = targetSize.getWidth() / (double)width;
        double ratioY = targetSize.getHeight() / (double)height;
        int roundX = GraphicsMath.roundScale(ratioX, 1.0);
        int roundY = GraphicsMath.roundScale(ratioY, 1.0);
        boolean isInterpolationModeChanged = this.context
            .getGraphics2D()
            .getRenderingHints()
            .get(RenderingHints.KEY_INTERPOLATION)
            != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
        double[] ratios = new double[]{ Math.abs(ratioX), Math.abs(ratioY) };
        boolean interpolationRequired = this.context.interpolationRequest.intValue() == 1
                && this.context.getScale() == 3
                && this.context.getInterpolationHint() == 0
            || !(image instanceof PixelBitmap)
            || roundX != -1 && roundY != -1
            || (!isInterpolationModeChanged
                    || this.context.getScale() == 3
                    || this.context.getScale() == -1
                    || this.context.getInterpolationHint() == -1)
                && (!isInterpolationModeChanged
                    || this.context.getInterpolationHint() == 0
                    || this.context.getInterpolationHint() == -1)
                && (this.context.getSmoothingMode() != 3
                    || this.context.getScale() != 3
                    || this.context.getInterpolationHint() != 0);
        if (this.context.interpolationRequest.intValue() == 3
            && (this.context.getAntialiasMode() == 3 || this.context.getAntialiasMode() == 0)
            && this.context.getInterpolationHint() == 0) {
            return image;
        }

        // Resizes when interpolationRequired is false, or when roundScale gives -1 for an axis,
        // the image is a PixelBitmap, one ratio is below 1 and smoothing mode is 2, 7 or 6.
        // Absolute ratios are used, so a negative target size still gives positive dimensions.
        if (!interpolationRequired
            || (roundX == -1
                || roundY == -1)
            && image instanceof PixelBitmap
            && (ratios[0] < 1.0 || ratios[1] < 1.0)
            && this.context.getSmoothingMode() != 5
            && (this.context.getSmoothingMode() == 2
                || this.context.getSmoothingMode() == 7
                || this.context.getSmoothingMode() == 6)) {
            // Only shrinking axes change: a 400 by 300 image asked for 200 by 600 has ratios 0.5
            // and 2, giving a target of 200 by 300. A size that truncates to 0, such as ratio
            // 0.001 on 100 pixels, skips the resize.
            int scaledWidth = (int)(width * ratios[0]);
            int scaledHeight = (int)(height * ratios[1]);
            if (scaledWidth > 0 && scaledHeight > 0) {
                int targetWidth = ratios[0] < 1.0 ? scaledWidth : width;
                int targetHeight = ratios[1] < 1.0 ? scaledHeight : height;
                image = scaleImage(image, targetWidth, targetHeight);
            }
        }
        return image;
    }
}
