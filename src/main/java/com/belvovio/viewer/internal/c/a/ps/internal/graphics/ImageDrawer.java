/*
 * Draws raster and record-based images onto an ImageGraphics context by mapping a source rectangle
 * onto the parallelogram spanned by three destination points (top-left, top-right, bottom-left).
 * The non-callback public overloads convert integer points and rectangles to float triples and
 * reach one of three entry paths: drawAtPointsSmooth, drawAtCoordsInRectF or drawWithEffects. Each
 * path snaps corners to whole device pixels through mapPointThroughRaster, optionally rebuilds the
 * image, and then calls drawTransformed. drawTransformed clips to the parallelogram and builds the
 * source-to-destination mapping, and drawClipped with applyClipAndDraw composes it with the
 * context's transforms and paints it. ButtonAppearance images are instead handed to the context's
 * callback drawing, which replays their records, and Bitmap2 images can pass through pixel effects
 * and wrap-mode canvas expansion first. The context's Graphics2D transform and clip are changed
 * during a draw and restored afterwards.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

import com.belvovio.viewer.internal.c.a.ps.color.icc.ColorProfile;
import com.belvovio.viewer.internal.c.a.ps.color.icc.FileColorProfile;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.PlatformInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.colorspace.ColorTransform2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.CmykColor;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.DefaultProfiles;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.BlendSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.Raster2;
import com.belvovio.viewer.internal.c.a.ps.internal.filters.TransformFilter;
import com.belvovio.viewer.internal.c.a.ps.internal.geom.PathShape;
import com.belvovio.viewer.internal.c.a.ps.internal.geom.PointMath;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.BitmapData;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ButtonAppearance;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ColorMatrix;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ContextFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.PlaybackData;
import com.belvovio.viewer.internal.c.a.ps.internal.interop.MemoryBlocks;
import com.belvovio.viewer.internal.c.a.ps.internal.metafile2.MetafileRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering.GraphicsUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.util.Ref;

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
 * Keeps no state besides the context, so every call recomputes its mappings from the context's
 * current transform and settings at the time of the call.
 */
class ImageDrawer {
    /**
     * Drawing target shared by every method: its Graphics2D, current transform and settings are
     * read on each draw, and drawClipped and quadArea temporarily replace its transform and clip.
     */
    private final ImageGraphics context;

    /**
     * Stores the context without a null check, so a null context only fails at the first draw.
     */
    ImageDrawer(ImageGraphics context) {
        this.context = context;
    }

    // region Quad-mapped placement

    public void drawAtPoint(ImageBase image, LongHash point) {
        // Places the image with its top-left corner at the point, at its natural size, through the
        // same path as drawAtCoordsF.
        drawAtCoordsF(image, point.getX(), point.getY());
    }

    public void drawAtPointF(ImageBase image, PointF2 point) {
        drawAtCoordsF(image, point.getX(), point.getY());
    }

    public void drawAtPoints(ImageBase image, LongHash[] points) {
        // Integer points are converted to floats and then face the same three-point rule that
        // drawAtPointsSmooth enforces.
        drawAtPointsF(image, PointF2.fromPoints(points));
    }

    public void drawAtPointsF(ImageBase image, PointF2[] destPoints) {
        // Passes customRender as true, which drawTransformed receives as flipY, so no scale hint
        // is computed and drawClipped never downsamples.
        drawAtPointsSmooth(image, destPoints, true);
    }

    /**
     * Maps the image's full bounds onto the parallelogram of destPoints. Each destination corner
     * is nudged by the offset that snaps it up to the next whole device pixel, and the source
     * rectangle's edges are moved by the matching offsets, so the drawn edges land on pixel
     * boundaries rather than being blurred across two pixels.
     */
    public void drawAtPointsSmooth(ImageBase image, PointF2[] destPoints, boolean customRender) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (destPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        }

        // Only three-point forms work: a four-point array passes this length check but then throws
        // NotImplementedException, and any other length throws ArgumentException.
        int length = destPoints.length;
        if (length != 3 && length != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }

        if (length > 3) {
            throw new NotImplementedException();
        }

        // Snap the destination corners and the source rectangle to whole device pixels
        ColorValue bounds = image.getBounds(new int[]{2});
        // The bounds are requested with unit code 2, which is also the unit handed to
        // drawTransformed below, so no unit conversion is needed on this path.
        float dx = bounds.getX();
        float dy = bounds.getY();
        float dw = bounds.getWidth();
        float dh = bounds.getHeight();

        // orientedRaster starts from identity and so carries only the context's current and base
        // transforms, which suits points already in destination space. orientedImage starts from
        // the bounds-to-points mapping and takes source-space points all the way to the device.
        Raster2 orientedRaster = buildRasterOriented(destPoints, bounds, false);
        Raster2 orientedImage = buildRasterOriented(destPoints, bounds, true);

        // Offset that moves destPoints[0] to the next whole device pixel, expressed back in
        // destination units. For example, if the point lands at device x 10.3, the ceiling is 11
        // and the 0.7 device difference is mapped back through the inverse.
        float[] delta = mapPointThroughRaster(destPoints[0].getX(), destPoints[0].getY(), orientedRaster.copy());

        float dltx = delta[0];
        float dlty = delta[1];

        // Snapping offset for the source rectangle's top-left corner; it shifts the left and top
        // edges of areaRect.
        float[] point = mapPointThroughRaster(dx, dy, orientedImage.copy());

        float ltrx = point[0];
        float ltry = point[1];

        // The top-right and bottom-left destination corners are snapped independently, so each
        // corner of the parallelogram moves by its own offset.
        float[] rightPoint = mapPointThroughRaster(destPoints[1].getX(), destPoints[1].getY(), orientedRaster.copy());

        float dbrx = rightPoint[0];
        float dbry = rightPoint[1];
        float[] bottomPoint = mapPointThroughRaster(destPoints[2].getX(), destPoints[2].getY(), orientedRaster.copy());

        float trx = bottomPoint[0];
        float trbry = bottomPoint[1];

        // Only the x offset of the source top-right corner and the y offset of the source
        // bottom-left corner are kept, because these are the ones that move the right and bottom
        // edges.
        float[] rightExtent = mapPointThroughRaster(dx + dw, dy, orientedImage.copy());

        float rbrx = rightExtent[0];
        float[] bottomExtent = mapPointThroughRaster(dx, dy + dh, orientedImage.copy());

        float brry = bottomExtent[1];

        // Source rectangle with its left and top edges moved by ltrx and ltry and its right and
        // bottom edges moved by rbrx and brry. For example, with dx 0, dw 100, ltrx 0.2 and rbrx
        // 0.5, x becomes 0.2 and the width becomes 100.3, so the right edge ends at 100.5.
        ColorValue areaRect = new ColorValue(
                (dx + ltrx),
                (dy + ltry),
                (dw - ltrx + rbrx),
                (dh - ltry + brry));

        // Destination corners, each shifted by its own snapping offset; the fourth corner is
        // derived later in quadPath, so it follows these three.
        PointF2[] area = new PointF2[]{
                new PointF2((float) (destPoints[0].getX() + dltx + 0), (float) (destPoints[0].getY() + dlty + 0)),
                new PointF2((float) (destPoints[1].getX() + dbrx + 0), (float) (destPoints[1].getY() + dbry)),
                new PointF2((float) (destPoints[2].getX() + trx + 0), (float) (destPoints[2].getY() + trbry))
        };

        // Depending on the context's interpolation setting, the image may be redrawn into a bitmap
        // one pixel larger in each direction before placement.
        ImageBase compatible = toCompatibleImage(image);
        // Unit 2 is passed because areaRect is already in that unit; forcePrecision is true and
        // customRender becomes drawTransformed's flipY.
        drawTransformed(compatible, area, areaRect, 2, true, customRender);
    }

    public void drawInBounds(ImageBase image, Rect2 rect) {
        // The rectangle's top-left, top-right and bottom-left corners give an unrotated, unsheared
        // placement of the whole image.
        drawAtPoints(image, new LongHash[]{
                new LongHash(rect.getX(), rect.getY()),
                new LongHash(rect.getX() + rect.getWidth(), rect.getY()),
                new LongHash(rect.getX(), rect.getY() + rect.getHeight())
        });
    }

    /**
     * Float form of drawInBounds, which skips the integer-to-float point conversion.
     */
    public void drawInBoundsF(ImageBase image, ColorValue bounds) {
        drawAtPointsF(image, new PointF2[]{
                new PointF2(bounds.getX(), bounds.getY()),
                new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY()),
                new PointF2(bounds.getX(), bounds.getY() + bounds.getHeight())
        });
    }

    public void drawAtCoords(ImageBase image, int x, int y) {
        drawAtCoordsF(image, (float) x, (float) y);
    }

    /**
     * Draws the whole image at (x, y) at a size derived from its resolution and the context's
     * settings rather than at a caller-given size.
     */
    public void drawAtCoordsF(ImageBase image, float x, float y) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        // A copy of the image's bounds is used as the source rectangle, and unit 2 matches the
        // unit of those bounds.
        drawAtCoordsInRectF(image, x, y, image.getBounds(new int[]{2}).copy(), 2);
    }

    /**
     * The first rectangle's corners become the destination points and the second rectangle is the
     * region of the image read in srcUnit.
     */
    public void drawBetween(ImageBase image, Rect2 rect, Rect2 rect1, int srcUnit) {
        drawBetweenF(image, ColorValue.fromRect(rect), ColorValue.fromRect(rect1), srcUnit);
    }

    public void drawBetweenF(ImageBase image, ColorValue source, ColorValue target, int srcUnit) {
        // No effects are applied, and applyScale and force are both true, so drawTransformed
        // receives flipY as true and computes no scale hint.
        drawWithEffects(image,
                new PointF2[]{
                        new PointF2(source.getX(), source.getY()),
                        new PointF2(source.getX() + source.getWidth(), source.getY()),
                        new PointF2(source.getX(), source.getY() + source.getHeight())
                },
                target,
                srcUnit,
                null,
                true,
                true);
    }

    public void drawMapped(ImageBase image, LongHash[] points, Rect2 rect, int srcUnit) {
        drawMappedF(image, PointF2.fromPoints(points), ColorValue.fromRect(rect), srcUnit);
    }

    /**
     * Forwards with no effects; this route sets force to false, so drawTransformed receives flipY
     * as false and may downsample the image in drawClipped.
     */
    public void drawMappedF(ImageBase image, PointF2[] destPoints, ColorValue bounds, int srcUnit) {
        drawMappedEffectsF(image, destPoints, bounds, srcUnit, null);
    }

    public void drawRectCoords(ImageBase image, int x, int y, int width, int height) {
        drawRectCoordsF(image, (float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Resamples the image towards the target size first and then places it through the same
     * snapping path as drawAtPointsF; resampling may return the image unchanged.
     */
    public void drawRectCoordsF(ImageBase image, float x, float y, float width, float height) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        // Width and height act as the target size for resampling; resampleImage uses their
        // absolute values, so a negative size still gives a positive scale.
        image = resampleImage(image, new SizeF(width, height));
        drawAtPointsSmooth(image, new PointF2[]{
                new PointF2(x, y),
                new PointF2(x + width, y),
                new PointF2(x, y + height)
        }, true);
    }

    public void drawMappedEffects(ImageBase image, LongHash[] points, Rect2 rect, int srcUnit, ContextFactory effects) {
        drawMappedEffectsF(image, PointF2.fromPoints(points), ColorValue.fromRect(rect), srcUnit, effects);
    }

    public void drawMappedEffectsF(ImageBase image, PointF2[] destPoints, ColorValue bounds, int srcUnit, ContextFactory effects) {
        // The final false is drawWithEffects' force flag, which drawTransformed later receives as
        // flipY, so a scale hint is computed for this route.
        drawWithEffectsFlag(image, destPoints, bounds, srcUnit, effects, true);
    }

    // endregion

    // region Richer callback variants (not implemented)

    public void drawMappedCallback(ImageBase image, LongHash[] points, Rect2 rect, int srcUnit, ContextFactory effects, GraphicsContext.DeferredOperation callback) {
        // Every overload in this region throws NotImplementedException without reading its
        // arguments, so callers must use the forms without a callback.
        throw new NotImplementedException();
    }

    public void drawMappedCallbackF(ImageBase image, PointF2[] destPoints, ColorValue bounds, int srcUnit, ContextFactory effects, GraphicsContext.DeferredOperation callback) {
        throw new NotImplementedException();
    }

    public void drawMappedCallbackIndexed(ImageBase image, LongHash[] points, Rect2 rect, int srcUnit, ContextFactory effects, GraphicsContext.DeferredOperation callback, int elementIndex) {
        throw new NotImplementedException();
    }

    public void drawMappedCallbackIndexedF(ImageBase image, PointF2[] destPoints, ColorValue bounds, int srcUnit, ContextFactory effects, GraphicsContext.DeferredOperation callback, int elementIndex) {
        throw new NotImplementedException();
    }

    public void drawInRectCallback(ImageBase image, Rect2 rect, int x, int y, int width, int height, int srcUnit, ContextFactory effects, GraphicsContext.DeferredOperation callback) {
        throw new NotImplementedException();
    }

    public void drawInRectCallbackF(ImageBase image, Rect2 rect, float x, float y, float width, float height, int srcUnit, ContextFactory effects, GraphicsContext.DeferredOperation callback) {
        throw new NotImplementedException();
    }

    public void drawInRectCallbackTask(ImageBase image, Rect2 rect, int x, int y, int width, int height, int srcUnit, ContextFactory effects, GraphicsContext.DeferredOperation callback, PlatformInfo task) {
        throw new NotImplementedException();
    }

    public void drawInRectCallbackTaskF(ImageBase image, Rect2 rect, float x, float y, float width, float height, int srcUnit, ContextFactory effects, GraphicsContext.DeferredOperation callback, PlatformInfo task) {
        throw new NotImplementedException();
    }

    // endregion

    // region Core drawing

    private void drawWithEffects(ImageBase image, PointF2[] destPoints, ColorValue bounds, int srcUnit, ContextFactory effects, boolean applyScale, boolean force) {
        // Validates the arguments, then either hands a ButtonAppearance image to the context's
        // callback drawing or converts the bounds to unit 2, applies any wrap mode and pixel
        // effects, snaps the corners and places the result.
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (destPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        }

        int length = destPoints.length;
        if (length != 3 && length != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }

        // A four-point array is reported as not implemented before srcUnit is checked, so a
        // four-point call with unit 1 never reaches the srcUnit error.
        if (length > 3) {
            throw new NotImplementedException();
        }

        // Unit code 1 is rejected before anything is drawn.
        if (srcUnit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        }

        GraphicsContext.DeferredOperationWithClip callback;
        // Record-based images are not rasterized here: the callback replays each metafile record
        // onto the supplied context and returns true so that playback continues with the next
        // record.
        if (image instanceof ButtonAppearance) {
            callback = new GraphicsContext.DeferredOperationWithClip() {
                @Override
                public boolean execute(ButtonAppearance sender, MetafileRecord record, GraphicsContext eventArg, PlaybackData data) {
                    sender.playRecord(record.getRecordType(), record, eventArg);
                    return true;
                }
            };

            // The record-based path uses the caller's points, bounds and unit as given, with no
            // snapping or effects.
            context.drawWithCallback((ButtonAppearance) image, destPoints, bounds, srcUnit, callback);
        } else {
            // The bounds are converted from srcUnit into unit 2 before any pixel work.
            ColorValue layoutRect = GraphicsUtils.convertUnits(srcUnit, 2, bounds);
            // For non-device units, the rectangle is scaled by the image resolution over the
            // default DPI. For an image at twice the default DPI, a rectangle 50 wide becomes 100
            // wide.
            if (!GraphicsUtils.isDeviceUnit(srcUnit)) {
                AffineTransform transform = java.awt.geom.AffineTransform.getScaleInstance(
                        image.getHorizontalResolution() / GraphicsUtils.getDefaultDpiX(),
                        image.getVerticalResolution() / GraphicsUtils.getDefaultDpiY());

                // For a pure scale, the bounding box of the transformed shape is simply the scaled
                // rectangle.
                Rectangle2D rectBounds = transform.createTransformedShape(layoutRect.toShape()).getBounds2D();
                layoutRect = new ColorValue(rectBounds);
            }

            // Effects require a Bitmap2, because expandCanvas and applyEffects both cast to it;
            // any other image is wrapped first.
            if (effects != null) {
                if (!(image instanceof Bitmap2)) {
                    image = new Bitmap2(image);
                }

                // A one-element array serves as an out parameter, so that expandCanvas can replace
                // layoutRect when it crops a tiled canvas to a new size.
                if (effects.hasWrapMode()) {
                    ColorValue[] rectArray = new ColorValue[]{layoutRect};
                    image = expandCanvas((Bitmap2) image, destPoints, rectArray, effects);
                    layoutRect = rectArray[0];
                }

                if (hasEffects(effects)) {
                    // The holder starts at a zero PlatformInfo; after applyEffects, a non-zero
                    // value holds the pixel bytes to draw.
                    Ref<PlatformInfo> p = new Ref<PlatformInfo>(new PlatformInfo(0L));
                    applyEffects((Bitmap2) image, p, effects);
                    // The pixel bytes are copied into a fresh bitmap with the same size and
                    // resolution, which then replaces the image for placement.
                    if (p.value != null && !p.value.isZero()) {
                        Bitmap2 bm2 = new Bitmap2(image.getWidth(), image.getHeight());
                        bm2.setResolution(image.getHorizontalResolution(), image.getVerticalResolution());
                        // Locked with the same mode and format codes that applyEffects uses to
                        // read and edit pixels, so the copied byte layout matches.
                        BitmapData bitmapData = bm2.lockBits(new Rect2(0, 0, bm2.getWidth(), bm2.getHeight()), 3, 2498570, true);
                        bitmapData.copyFrom(p.value);
                        bm2.unlockBits(bitmapData);

                        image = bm2;
                    }
                }
            }

            float dx = layoutRect.getX();
            float dy = layoutRect.getY();
            float dw = layoutRect.getWidth();
            float dh = layoutRect.getHeight();

            // Same corner snapping as in drawAtPointsSmooth, but applied to the converted and
            // possibly expanded layout rectangle instead of the image's own bounds.
            Raster2 orientedRaster = buildRasterOriented(destPoints, layoutRect, false);
            Raster2 orientedImage = buildRasterOriented(destPoints, layoutRect, true);

            float[] delta = mapPointThroughRaster(destPoints[0].getX(), destPoints[0].getY(), orientedRaster.copy());

            float dltx = delta[0];
            float dlty = delta[1];

            float[] point = mapPointThroughRaster(dx, dy, orientedImage.copy());

            float ltrx = point[0];
            float ltry = point[1];

            float[] rightPoint = mapPointThroughRaster(destPoints[1].getX(), destPoints[1].getY(), orientedRaster.copy());

            float dbrx = rightPoint[0];
            float dbry = rightPoint[1];

            float[] rightExtent = mapPointThroughRaster(dx + dw, dy, orientedImage.copy());

            float rbrx = rightExtent[0];

            float[] bottomPoint = mapPointThroughRaster(destPoints[2].getX(), destPoints[2].getY(), orientedRaster.copy());

            float trx = bottomPoint[0];
            float trbry = bottomPoint[1];

            float[] bottomExtent = mapPointThroughRaster(dx, dy + dh, orientedImage.copy());

            float brry = bottomExtent[1];

            // Source rectangle widened or narrowed by the snapping offsets, as worked through in
            // drawAtPointsSmooth.
            ColorValue areaRect = new ColorValue((dx + ltrx), (dy + ltry), (dw - ltrx + rbrx), (dh - ltry + brry));
            PointF2[] area = new PointF2[]{
                    new PointF2((float) (destPoints[0].getX() + dltx + 0), (float) (destPoints[0].getY() + dlty + 0)),
                    new PointF2((float) (destPoints[1].getX() + dbrx + 0), (float) (destPoints[1].getY() + dbry + 0)),
                    new PointF2((float) (destPoints[2].getX() + trx + 0), (float) (destPoints[2].getY() + trbry + 0))
            };

            ImageBase compatible = toCompatibleImage(image);
            // applyScale becomes drawTransformed's forcePrecision and force becomes its flipY.
            drawTransformed(compatible, area, areaRect, 2, applyScale, force);
        }
    }

    /**
     * Fixes force to false, so every effects route through here has drawTransformed compute a
     * scale hint.
     */
    private void drawWithEffectsFlag(ImageBase image, PointF2[] destPoints, ColorValue bounds, int srcUnit, ContextFactory effects, boolean applyScale) {
        drawWithEffects(image, destPoints, bounds, srcUnit, effects, applyScale, false);
    }

    /**
     * Final placement step: record-based images go to the context's callback drawing; any other
     * image is clipped to the destination parallelogram and drawn through the mapping from bounds
     * to destPoints. The bounds must already be in the unit that srcUnit names.
     */
    void drawTransformed(ImageBase image, PointF2[] destPoints, ColorValue bounds, int srcUnit,
                                 boolean forcePrecision, boolean flipY) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (destPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        }

        int length = destPoints.length;
        if (length != 3 && length != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }

        if (length > 3) {
            throw new NotImplementedException();
        }

        if (srcUnit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        }

        GraphicsContext.DeferredOperationWithClip callback;
        if (image instanceof ButtonAppearance) {
            callback = new GraphicsContext.DeferredOperationWithClip() {
                @Override
                public boolean execute(ButtonAppearance sender, MetafileRecord record, GraphicsContext eventArg, PlaybackData data) {
                    sender.playRecord(record.getRecordType(), record, eventArg);
                    return true;
                }
            };

            context.drawWithCallback((ButtonAppearance) image, destPoints, bounds, srcUnit, callback);
        } else {
            // Clip region is the destination parallelogram transformed into device space and
            // intersected with any existing clip.
            Area clipArea = quadArea(destPoints);
            // Mapping from the source rectangle onto the three destination points; drawClipped
            // composes it with the context's transforms.
            Raster2 raster = new Raster2(bounds, destPoints);
            float[] scaleHint = null;
            // The scale hint is computed only when flipY is false, which is the only case in which
            // drawClipped reads it.
            if (!flipY) {
                ColorValue scaleBounds = boundsFromPoints(destPoints);
                // Width and height come from the edge lengths of the parallelogram, not from its
                // axis-aligned extent.
                scaleHint = computeScale(destPoints, scaleBounds.getWidth(), scaleBounds.getHeight(), bounds);
            }

            drawClipped(image, clipArea, raster, forcePrecision, flipY, scaleHint);
        }
    }

    /**
     * Draws with a transform built by the caller, with no extra clip region; flipY is true, so no
     * downsampling takes place.
     */
    void drawResult(ImageBase image, Raster2 transform, boolean force) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        drawClipped(image, null, transform, force, true, null);
    }

    // endregion

    // region Clip helpers

    private void drawClipped(ImageBase image, Area clipRegion, Raster2 raster, boolean forcePrecision, boolean flipY, float[] scale) {
        // The transform and clip are saved first so that the finally block restores both, even if
        // composing or drawing throws.
        AffineTransform oldTransform = context.getGraphics2D().getTransform();
        AffineTransform resampleTransform = GraphicsUtils.getBaseTransform(context);

        Shape oldClip = context.getGraphics2D().getClip();
        // The base transform stays active while the mapping is composed and the clip is set.
        context.getGraphics2D().setTransform(resampleTransform);

        Raster2 r = raster;

        // A non-invertible mapping, such as one from collinear destination points, is replaced by
        // identity so that the image is still drawn rather than failing.
        if (!r.isInvertible()) {
            r = Raster2.identity.copy();
        }

        try {
            // Composes with the context's current transform, using the same order code as
            // buildRasterOriented.
            r.multiply(context.getCurrentTransform(), 1);

            // The base transform is placed in front of the composed mapping, so raster2 takes
            // source pixels all the way to the device.
            AffineTransform rt = GraphicsUtils.getBaseTransform(context);
            rt.concatenate(r.getTransform());
            Raster2 raster2 = Raster2.fromTransform(rt);
            // Half-pixel normalization only happens when precision is forced and the context uses
            // custom rendering.
            if (forcePrecision && context.usesCustomRendering()) {
                raster2 = normalizeTransform(image, raster2, true, true);
            }

            // Downsampling is considered only when flipY is false, which is exactly when
            // drawTransformed supplied a scale hint; with flipY true the hint is null and is never
            // read.
            if (!flipY) {
                image = scaleForSampling(image, scale, raster2);
            }

            // The clip is set while the base transform is still active, so clipRegion is read in
            // that space.
            if (clipRegion != null) {
                context.getGraphics2D().setClip(clipRegion);
            }

            // The saved transform is put back before drawing; applyClipAndDraw then reads the clip
            // back under that transform and normalizes it.
            context.getGraphics2D().setTransform(oldTransform);
            applyClipAndDraw(image, raster2);
        } finally {
            context.getGraphics2D().setTransform(oldTransform);
            context.getGraphics2D().setClip(oldClip);
        }
    }

    /**
     * Rounds the path points of the area to thousandths and then up to whole units.
     *
     * @param area the area to normalize
     * @return the normalized area, or the given area when it is empty
     */
    public Area normalizeArea(Area area) {
        BlendSpec p;
        p = BlendSpec.fromArea(area);
        // The path is captured before the empty check, and an empty area is returned as the same
        // object.
        if (area.isEmpty()) {
            return area;
        }

        PointF2[] points = p.getPoints();
        byte[] types = p.getTypes();

        PointF2[] _points = new PointF2[points.length];
        for (int i = 0; i < points.length; i++) {
            PointF2 pt = points[i];

            float x = pt.getX();
            float y = pt.getY();

            // Rounding to thousandths before taking the ceiling keeps floating-point noise from
            // pushing an edge up a whole unit. For example, 10.0004 becomes 10.0 and stays 10,
            // while 10.0006 becomes 10.001 and then 11.
            x = Math.round(x * 1000) / 1000f;
            y = Math.round(y * 1000) / 1000f;

            x = (float) StrictMath.ceil(x);
            y = (float) StrictMath.ceil(y);
            _points[i] = new PointF2(x, y);
        }

        // The original segment types are reused, so lines and curves keep their kinds and only
        // their points move.
        p = new BlendSpec(_points, types);
        PathShape r = p.toShape();
        return new Area(r);
    }

    /**
     * Full source-to-device mapping, used by expandCanvas to place the fill region.
     */
    private Raster2 buildRaster(PointF2[] destPoints, ColorValue bounds) {
        return buildRasterOriented(destPoints, bounds, true);
    }

    /**
     * With inverse true the raster starts from the bounds-to-points mapping, and with false from
     * identity. Either way it is then composed with the current transform and prefixed by the base
     * transform, as drawClipped does.
     */
    private Raster2 buildRasterOriented(PointF2[] destPoints, ColorValue bounds, boolean inverse) {
        Raster2 r = inverse ? new Raster2(bounds, destPoints) : Raster2.identity.copy();

        // Falls back to identity when the starting raster cannot be inverted, matching
        // drawClipped.
        if (!r.isInvertible()) {
            r = Raster2.identity.copy();
        }

        r.multiply(context.getCurrentTransform(), 1);
        AffineTransform at = GraphicsUtils.getBaseTransform(context);
        at.concatenate(r.getTransform());
        Raster2 raster = Raster2.fromTransform(at);
        return raster;
    }

    /**
     * Origin at the first point, with width and height as the lengths of the two edges from it.
     * Points (0,0), (3,4) and (0,10) give width 5 and height 10, even though the shape is rotated.
     */
    private ColorValue boundsFromPoints(PointF2[] destPoints) {
        ColorValue bounds = new ColorValue();
        bounds.setX(destPoints[0].getX());
        bounds.setY(destPoints[0].getY());
        bounds.setWidth(PointMath.distance(destPoints[1], destPoints[0]));
        bounds.setHeight(PointMath.distance(destPoints[2], destPoints[0]));
        return bounds;
    }

    /**
     * Downsamples only when either hint is below 1, the image is a Bitmap2, and the context's line
     * join is one of 2, 7 or 6. The new size comes from the raster's own scale factors, not from
     * the hint values.
     */
    private ImageBase scaleForSampling(ImageBase image, float[] scale, Raster2 raster) {
        if ((scale[0] < 1 || scale[1] < 1) && image instanceof Bitmap2
                && (context.getLineJoin() == 2 || context.getLineJoin() == 7 || context.getLineJoin() == 6)) {
            float scaleX = (float) raster.getTransform().getScaleX();
            float scaleY = (float) raster.getTransform().getScaleY();
            image = ImageGraphics.scaledCopy((Bitmap2) image, scaleX, scaleY);
        }

        return image;
    }

    /**
     * Scales the image smoothly to the new size and then draws it back stretched onto a canvas of
     * the original size. The output keeps the original dimensions but only carries the detail of
     * the smaller size: for example, 200x100 becomes 50x25 and is then stretched back to 200x100.
     */
    private static Bitmap2 scaledCopy(ImageBase image, int newWidth, int newHeight) {
        Image img = image.getImageData().getImage().getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH);
        Bitmap2 newImage = new Bitmap2(image.getWidth(), image.getHeight(), 2498570);
        Graphics2D gr = newImage.getBufferedImage().createGraphics();
        gr.drawImage(img, 0, 0, image.getWidth(), image.getHeight(), null);
        gr.dispose();

        // When the image has an alpha flag and either axis shrank, the alpha is corrected by the
        // GraphicsUtils helper after the downscale.
        double widthScale = (double) newWidth / (double) image.getWidth();
        double heightScale = (double) newHeight / (double) image.getHeight();
        if (ImageBase.hasAlphaFlag(image.getPixelFormat())) {
            if (widthScale < 1 || heightScale < 1) {
                newImage = GraphicsUtils.adjustDownscaledAlpha(newImage);
            }
        }

        return newImage;
    }

    // endregion

    // region Math helpers

    private float[] computeScale(PointF2[] destPoints, float width, float height, ColorValue bounds) {
        // scale[0] is the top edge length over the source width. scale[1] is the parallelogram's
        // height perpendicular to that edge, taken as twice the triangle's area over the top edge,
        // divided by the source height. For points (0,0), (3,4) and (0,10): width 5, height 10,
        // third side about 6.708, area 15 and perpendicular height 6. With a 10 by 12 source this
        // gives 0.5 and 0.5.
        float[] scale = new float[]{1, 1};

        // Third side of the triangle and its area (Heron's formula)
        float hypot = PointMath.distance(destPoints[1], destPoints[2]);
        float halpha = (width + height + hypot) / 2;
        // Collinear points give an area of 0, and so a vertical scale of 0.
        float harea = (float) Math.pow(halpha * (halpha - width) * (halpha - height) * (halpha - hypot), 0.5);

        float edgeScaleX = (float) ((harea * 2) / width);

        scale[0] = width / bounds.getWidth();
        scale[1] = (edgeScaleX) / bounds.getHeight();

        return scale;
    }

    public void drawAtCoordsInRect(ImageBase image, int x, int y, Rect2 rect, int srcUnit) {
        drawAtCoordsInRectF(image, x, y, ColorValue.fromRect(rect), srcUnit);
    }

    /**
     * Draws the bounds region of the image at (x, y). The destination extent is derived from the
     * region's size, the image resolution and the context's settings, and the corners are then
     * snapped to device pixels unless the mapping rotates.
     */
    public void drawAtCoordsInRectF(ImageBase image, float x, float y, ColorValue bounds, int srcUnit) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        if (srcUnit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        }

        // The region is converted into unit 2 first.
        ColorValue layoutRect = GraphicsUtils.convertUnits(srcUnit, 2, bounds);

        // dw and dh are taken before the DPI scaling below, so the extents start from the
        // unit-converted size only.
        float dex = x;
        float dey = y;
        float dw = layoutRect.getWidth();
        float dh = layoutRect.getHeight();

        if (!GraphicsUtils.isDeviceUnit(srcUnit)) {
            AffineTransform transform = java.awt.geom.AffineTransform.getScaleInstance(
                    image.getHorizontalResolution() / GraphicsUtils.getDefaultDpiX(),
                    image.getVerticalResolution() / GraphicsUtils.getDefaultDpiY());

            Rectangle2D rectBounds = transform.createTransformedShape(layoutRect.toShape()).getBounds2D();
            layoutRect = new ColorValue(rectBounds);
        }

        // The DPI-scaled rectangle provides the source origin and size that the snapping offsets
        // adjust later.
        float dx = layoutRect.getX();
        float dy = layoutRect.getY();
        float scaledWidth = layoutRect.getWidth();
        float scaledHeight = layoutRect.getHeight();

        float tmpExtendX;
        float tmpExtendY;
        // There are three cases for the destination extent. When both the context's interpolation
        // value and srcUnit are device units, the size is scaled by getLineWidth over the image
        // resolution: for example, dw 100 with getLineWidth 96 and resolution 192 gives 50.
        // Otherwise the size is converted by convertLength, from the image resolution or from the
        // default DPI.
        if (GraphicsUtils.isDeviceUnit(context.getInterpolation()) && GraphicsUtils.isDeviceUnit(srcUnit)) {
            tmpExtendX = dw * (context.getLineWidth() / image.getHorizontalResolution());
            tmpExtendY = dh * (context.getMiterWidth() / image.getVerticalResolution());
        } else if (GraphicsUtils.isDeviceUnit(srcUnit)) {
            tmpExtendX = (float) GraphicsUtils.convertLength(2, context.getInterpolation(), dw,
                    image.getHorizontalResolution(), context.getLineWidth());

            tmpExtendY = (float) GraphicsUtils.convertLength(2, context.getInterpolation(), dh,
                    image.getVerticalResolution(), context.getMiterWidth());
        } else {
            tmpExtendX = (float) GraphicsUtils.convertLength(2, context.getInterpolation(), dw,
                    GraphicsUtils.getDefaultDpiX(), context.getLineWidth());

            tmpExtendY = (float) GraphicsUtils.convertLength(2, context.getInterpolation(), dh,
                    GraphicsUtils.getDefaultDpiY(), context.getMiterWidth());
        }

        // Unless the interpolation value is 1, the extents are divided by the miter limit;
        // deviceSizeFor multiplies by the same value in the opposite direction.
        if (context.getInterpolation() != 1) {
            tmpExtendX /= context.getMiterLimit();
            tmpExtendY /= context.getMiterLimit();
        }

        // An unrotated triangle with its top-left corner at (x, y) and the computed extents.
        PointF2[] destPoints = new PointF2[]{
                new PointF2((float) (dex + 0), (float) (dey + 0)),
                new PointF2((float) (dex + tmpExtendX + 0), (float) (dey + 0)),
                new PointF2((float) (dex + 0), (float) (dey + tmpExtendY + 0))
        };

        // Built from identity, so it carries only the context's transforms, which suits points
        // already in destination space.
        Raster2 raster = buildRasterOriented(destPoints, layoutRect, false);

        // With a rotating transform, snapping is skipped and the unsnapped points and layout
        // rectangle are drawn as they are.
        boolean rotated = (raster.getTransform().getType() & AffineTransform.TYPE_MASK_ROTATION) != 0;
        float[] firstPoint = mapPointThroughRaster(destPoints[0].getX(), destPoints[0].getY(), raster.copy());

        float tx = firstPoint[0];
        float ty = firstPoint[1];
        // The top-left snapping offset is converted back into unit 2 and adjusted for low image
        // resolution, and is then used to shift the source rectangle.
        float[] point = deviceSizeFor(tx, ty, image);

        float txOff = point[0];
        float tyOff = point[1];

        float[] rowExtent = mapPointThroughRaster(destPoints[1].getX(), destPoints[1].getY(), raster.copy());

        // Offsets of the far corners relative to the first corner's offset, so each edge length
        // changes only by the difference.
        float rbx = rowExtent[0] - tx;
        float rby = rowExtent[1] - ty;

        float[] colExtent = mapPointThroughRaster(destPoints[2].getX(), destPoints[2].getY(), raster.copy());

        float cbx = colExtent[0] - tx;
        float cby = colExtent[1] - ty;

        // Only the x part of the row offset and the y part of the column offset are needed to grow
        // the source width and height.
        float[] rowSize = deviceSizeFor(rbx, rby, image);

        float wx = rowSize[0];

        float[] colSize = deviceSizeFor(cbx, cby, image);

        float hy = colSize[1];

        if (!rotated) {
            // The source rectangle and all three corners are shifted by the snapped amounts, and
            // the edge lengths grow by the relative offsets.
            layoutRect = new ColorValue(dx + txOff, dy + tyOff, scaledWidth + wx, scaledHeight + hy);
            destPoints = new PointF2[]{
                    new PointF2((float) (dex + tx + 0), (float) (dey + ty + 0)),
                    new PointF2((float) (dex + tx + tmpExtendX + rbx + 0), (float) (dey + ty + 0)),
                    new PointF2((float) (dex + tx + 0), (float) (dey + ty + tmpExtendY + cby + 0))
            };
        }

        ImageBase compatible = toCompatibleImage(image);
        // flipY is false, so drawTransformed computes a scale hint and drawClipped may downsample.
        drawTransformed(compatible, destPoints, layoutRect, 2, true, false);
    }

    /**
     * rect becomes the destination and (x, y, width, height) becomes the source region read in
     * srcUnit; a copy of rect is passed on.
     */
    public void drawInRectSized(ImageBase image, Rect2 rect, int x, int y, int width, int height, int srcUnit) {
        drawBetween(image, rect.copy(), new Rect2(x, y, width, height), srcUnit);
    }

    public void drawInRectSizedF(ImageBase image, Rect2 rect, float x, float y, float width, float height, int srcUnit) {
        drawBetweenF(image, ColorValue.fromRect(rect), new ColorValue(x, y, width, height), srcUnit);
    }

    /**
     * Same mapping as drawInRectSized, plus effects; force is false, so a scale hint is computed.
     */
    public void drawInRectSizedEffects(ImageBase image, Rect2 rect, int x, int y, int width, int height, int srcUnit, ContextFactory effects) {
        drawWithEffectsFlag(image,
                PointF2.fromPoints(new LongHash[]{
                        new LongHash(rect.getX(), rect.getY()),
                        new LongHash(rect.getX() + rect.getWidth(), rect.getY()),
                        new LongHash(rect.getX(), rect.getY() + rect.getHeight())
                }),
                new ColorValue(x, y, width, height),
                srcUnit,
                effects,
                true);
    }

    /**
     * Float form that routes through drawMappedEffectsF to the same effects path.
     */
    public void drawInRectSizedEffectsF(ImageBase image, Rect2 rect, float x, float y, float width, float height, int srcUnit, ContextFactory effects) {
        drawMappedEffectsF(image,
                new PointF2[]{
                        new PointF2(rect.getX(), rect.getY()),
                        new PointF2(rect.getX() + rect.getWidth(), rect.getY()),
                        new PointF2(rect.getX(), rect.getY() + rect.getHeight())
                },
                new ColorValue(x, y, width, height),
                srcUnit,
                effects);
    }

    // endregion

    // region Rasterization

    private void applyClipAndDraw(ImageBase image, Raster2 raster) {
        // The existing clip is snapped to whole units through normalizeArea so that it lines up
        // with the pixel-snapped image corners.
        Shape clip = context.getGraphics2D().getClip();
        if (clip != null) {
            clip = normalizeArea(new Area(clip));
        }

        context.getGraphics2D().setClip(clip);
        // Record-based images draw themselves with the computed transform.
        if (image instanceof ButtonAppearance) {
            ((ButtonAppearance) image).drawTo(context, raster.getTransform());
        } else {
            // A transform with a NaN determinant is replaced by a default-constructed Raster2, so
            // drawImage never receives NaN entries.
            if (Double.isNaN(raster.getTransform().getDeterminant())) {
                raster = new Raster2();
            }

            // The choice of path depends on the pixel format of the context's target image, not of
            // the source. The direct path draws the current frame with the transform; the other
            // path pre-transforms through TransformFilter and draws the result at the origin, and
            // requires the image to be a Bitmap2.
            boolean useFastPath = ImageBase.supportsDirectDraw(context.image.getPixelFormat());
            if (useFastPath) {
                BufferedImage result = image.getSurface().getCurrentFrame().toBufferedImage();
                context.getGraphics2D().drawImage(result, raster.getTransform(), null);
            } else {
                BufferedImage result = new TransformFilter(raster.getTransform(), 3).filter(((Bitmap2) image).getBufferedImage(), null);
                context.getGraphics2D().drawImage(result, null, 0, 0);
            }
        }
    }

    // endregion

    // region Compatibility and resampling

    private float[] mapPointThroughRaster(float x, float y, Raster2 raster) {
        // Maps the point to the device, takes the ceiling of both coordinates, maps back through
        // the inverse and returns the displacement in input space. With a raster that scales by 2,
        // (1.2, 0) goes to (2.4, 0), then (3, 0), then back to (1.5, 0), giving (0.3, 0). The
        // raster is copied, so the caller's copy is never inverted.
        Raster2 images = raster.copy();

        PointF2[] pt = new PointF2[]{new PointF2(x, y)};
        images.transformPoints(pt);

        float pbx = pt[0].getX();
        float pby = pt[0].getY();

        // The ceiling always moves towards larger device coordinates, so in device space the
        // offset is never negative.
        pbx = (float) StrictMath.ceil(pbx);
        pby = (float) StrictMath.ceil(pby);

        PointF2[] ptmp = new PointF2[]{new PointF2(pbx, pby)};
        images.invert();
        images.transformPoints(ptmp);

        float ptx = ptmp[0].getX();
        float pty = ptmp[0].getY();

        return new float[]{(ptx - x), (pty - y)};
    }

    /**
     * Converts a length from the context's interpolation unit into unit 2, using getLineWidth or
     * getMiterWidth against the default DPI. It then multiplies by the miter limit unless the
     * interpolation value is 1, the reverse of the division in drawAtCoordsInRectF. Finally it
     * shrinks the result for images below the default resolution: an image at half the default DPI
     * halves the value.
     */
    private float[] deviceSizeFor(float tx, float ty, ImageBase image) {
        float ttx = (float) GraphicsUtils.convertLength(context.getInterpolation(), 2, tx,
                context.getLineWidth(), GraphicsUtils.getDefaultDpiX());

        float tty = (float) GraphicsUtils.convertLength(context.getInterpolation(), 2, ty,
                context.getMiterWidth(), GraphicsUtils.getDefaultDpiY());

        if (context.getInterpolation() != 1) {
            ttx *= context.getMiterLimit();
            tty *= context.getMiterLimit();
        }

        if (image.getHorizontalResolution() < GraphicsUtils.getDefaultDpiX()) {
            ttx *= (image.getHorizontalResolution() / GraphicsUtils.getDefaultDpiX());
        }

        if (image.getVerticalResolution() < GraphicsUtils.getDefaultDpiX()) {
            tty *= (image.getVerticalResolution() / GraphicsUtils.getDefaultDpiX());
        }

        return new float[]{ttx, tty};
    }

    /**
     * Record-based images are returned unchanged. Unless the interpolation setting is 2, 7 or 6,
     * the image is redrawn at the origin into a new Bitmap2 one pixel wider and taller, so the
     * extra row and column keep the new bitmap's initial content.
     */
    private ImageBase toCompatibleImage(ImageBase image) {
        if (image instanceof ButtonAppearance) {
            return image;
        }

        if (context.interpolationSetting.intValue() != 2 && context.interpolationSetting.intValue() != 7
                && context.interpolationSetting.intValue() != 6) {
            Bitmap2 clone = new Bitmap2(image.getWidth() + 1, image.getHeight() + 1);
            GraphicsContext g = GraphicsContext.wrap(clone);
            AffineTransform transform = new AffineTransform();
            g.getGraphics2D().drawImage(image.getImageData().getImage(), transform, null);
            // The wrapper context is disposed once the single draw is done.
            g.dispose();
            return clone;
        }

        return image;
    }

    /**
     * Returns either the same image or a Bitmap2 that has been downscaled on the axes that shrink.
     * The scale is the target size over the current pixel size, and the result keeps the original
     * dimensions because scaledCopy stretches it back.
     */
    private ImageBase resampleImage(ImageBase img, SizeF imageDimention) {
        int imgWidth;
        int imgHeight;
        int x, y;
        boolean shouldResample;

        imgWidth = img.getImageData().getImage().getWidth(null);
        imgHeight = img.getImageData().getImage().getHeight(null);
        double ScaleX, ScaleY;

        ScaleX = (double) (imageDimention.getWidth()) / imgWidth;
        ScaleY = (double) (imageDimention.getHeight()) / imgHeight;
        // x and y hold the comparison of each scale with 1; the conditions below treat -1 as the
        // only value that allows shrinking.
        x = GraphicsUtils.compare(ScaleX, 1d);
        y = GraphicsUtils.compare(ScaleY, 1d);

        // Any interpolation hint other than nearest neighbour, including no hint at all, counts as
        // smooth.
        boolean smoothInterpolation =
                context.getGraphics2D().getRenderingHints().get(RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        // Absolute values keep mirrored, negative target sizes from producing negative pixel
        // counts.
        double[] scaleCoord = new double[]{Math.abs(ScaleX), Math.abs(ScaleY)};

        // The negated expression lists the cases that skip resampling. In particular, a
        // non-Bitmap2 image, or both comparisons differing from -1, makes shouldResample false.
        shouldResample = !(context.interpolationSetting.intValue() == 1
                && context.getRenderState() == 3 && context.getLineCap() == 0
                || !(img instanceof Bitmap2)
                || x != -1 && y != -1
                || (!smoothInterpolation || context.getRenderState() == 3 || context.getRenderState() == -1 || context.getLineCap() == -1)
                && (!smoothInterpolation || context.getLineCap() == 0 || context.getLineCap() == -1)
                && (context.getLineJoin() != 3 || context.getRenderState() != 3 || context.getLineCap() != 0));

        // This combination returns the image untouched, whatever shouldResample says.
        if (context.interpolationSetting.intValue() == 3
                && (context.getQualityMode() == 3 || context.getQualityMode() == 0) && context.getLineCap() == 0) {
            return img;
        }

        // The second clause still resamples a Bitmap2 that shrinks on some axis under line join 2,
        // 7 or 6, even when shouldResample is false.
        if (shouldResample
                || (x == -1 || y == -1) && img instanceof Bitmap2 && (scaleCoord[0] < 1 || scaleCoord[1] < 1)
                && context.getLineJoin() != 5
                && (context.getLineJoin() == 2 || context.getLineJoin() == 7 || context.getLineJoin() == 6)) {
            // This code is to resample an image.
            int newWidth = (int) ((imgWidth) * scaleCoord[0]);
            // The int cast truncates, so 400 times 0.333 gives 133.
            int newHeight = (int) ((imgHeight) * scaleCoord[1]);

            // Sizes that truncate to zero skip resampling: for example, 300 pixels at scale 0.002
            // gives 0, so the image is left unchanged.
            if ((newWidth > 0) && (newHeight > 0)) {
                // Axes that do not shrink keep their original size. A 400x200 image with a 100x400
                // target has scales 0.25 and 2, giving 100x200.
                if (scaleCoord[0] >= 1) {
                    newWidth = imgWidth;
                }

                if (scaleCoord[1] >= 1) {
                    newHeight = imgHeight;
                }

                img = scaledCopy(img, newWidth, newHeight);
            }
        }
        return img;
    }

    // endregion

    // region Utilities

    private static PointF2[] rectToTriangle(ColorValue rect) {
        // Same corner order as the other callers: top-left, top-right, bottom-left.
        return new PointF2[]{
                new PointF2(rect.getX(), rect.getY()),
                new PointF2(rect.getX() + rect.getWidth(), rect.getY()),
                new PointF2(rect.getX(), rect.getY() + rect.getHeight())
        };
    }

    // endregion

    // region Effects

    private boolean hasEffects(ContextFactory effects) {
        // Checks whether applyEffects has any work to do
        if (effects == null) {
            return false;
        }
        // Effect 1 is required, and each property comes from it when set there and from effect 0
        // otherwise; threshold and output channel are read only from effect 1. Together, the
        // branches match the hasEffect test in applyEffects, so the caller only locks and copies
        // pixels when there is work to do.
        ContextFactory.AdaptiveResampler composite = effects.getEffect(1);
        if (composite == null) {
            return false;
        }
        ContextFactory.AdaptiveResampler global = effects.getEffect(0);
        ContextFactory.AdaptiveResampler remapEffect = composite.remapTable != null && composite.remapTable.length > 0 ? composite : global;
        ContextFactory.AdaptiveResampler gammaEffect = composite.gamma != 0f ? composite : global;
        ContextFactory.AdaptiveResampler colorKeyEffect = !composite.colorKeyHigh.isEmpty() && !composite.colorKeyLow.isEmpty() ? composite : global;
        ContextFactory.AdaptiveResampler matrixEffect = composite.colorMatrix != null ? composite : global;

        if (remapEffect.remapTable != null && remapEffect.remapTable.length > 0
                || gammaEffect.gamma != 0f
                || composite.thresholdEnabled
                || composite.outputChannelEnabled
                || !composite.colorKeyHigh.isEmpty() && !composite.colorKeyLow.isEmpty()
                || matrixEffect.colorMatrix != null) {
            return true;
        } else if (!colorKeyEffect.colorKeyLow.isEmpty() && !colorKeyEffect.colorKeyHigh.isEmpty()) {
            return true;
        } else if (matrixEffect.colorMatrix != null) {
            return true;
        }

        return false;
    }

    private void applyEffects(Bitmap2 img, Ref<PlatformInfo> effectImage, ContextFactory effects) {
        // Applies up to six effects in a fixed order to a copy of the pixels: remap, gamma,
        // threshold, output channel, color key and color matrix. The order matters; for example,
        // thresholded values feed the color matrix. The outcome goes back through effectImage,
        // which the caller copies into a new bitmap when it is non-zero.
        BitmapData result = null;

        ArgbColor.defaultColor.toArgb();
        // Null arguments return without touching effectImage, so the caller keeps its zero value
        // and draws the image unchanged.
        if (img == null || effectImage == null || effects == null) {
            return;
        }

        ContextFactory.AdaptiveResampler composite = effects.getEffect(1);
        if (composite == null) {
            return;
        }

        ContextFactory.AdaptiveResampler global = effects.getEffect(0);
        ContextFactory.AdaptiveResampler remapEffect = composite.remapTable != null && composite.remapTable.length > 0 ? composite : global;
        ContextFactory.AdaptiveResampler gammaEffect = composite.gamma != 0f ? composite : global;
        ContextFactory.AdaptiveResampler colorKeyEffect = !composite.colorKeyHigh.isEmpty() && !composite.colorKeyLow.isEmpty() ? composite : global;
        ContextFactory.AdaptiveResampler matrixEffect = composite.colorMatrix != null ? composite : global;

        // Same selection rule as hasEffects, so the two must change together.
        boolean hasEffect = remapEffect.remapTable != null && remapEffect.remapTable.length > 0
                || gammaEffect.gamma != 0f
                || composite.thresholdEnabled
                || composite.outputChannelEnabled
                || !colorKeyEffect.colorKeyHigh.isEmpty() && !colorKeyEffect.colorKeyLow.isEmpty()
                || matrixEffect.colorMatrix != null;

        if (hasEffect) {
            // Work on a copy of the pixels; the source scan line pointer is handed back to the caller
            Rect2 bounds = new Rect2(0, 0, img.getWidth(), img.getHeight());
            // effectImage first receives the source's scan pointer, so if no later step sets
            // modified, the caller gets the source pixels back.
            BitmapData source = img.lockBits(bounds, 3, 2498570);
            effectImage.value = source.getScan0();

            // The copy's bytes, not the source's, are edited below.
            Bitmap2 img2 = new Bitmap2(ImageBase.create(img.getImageData().getImage(), img.getFlags(), img.getPixelFormat()));
            result = img2.lockBits(bounds, 3, 2498570);
            source.copyTo(result);
            img2.unlockBits(result);
            img.unlockBits(source);
        }

        boolean modified = false;
        // Bytes are stored four per pixel in B, G, R, A order, with rows stride bytes apart.
        byte[] argb = result != null ? (byte[]) result.getScan0().getBuffer().getArray() : null;

        // Each pixel is checked against every table entry in order, so a later entry can match a
        // color produced by an earlier one: with A to B followed by B to C, A ends up as C.
        if (remapEffect.remapTable != null) {
            int offs = 0;
            int[] pixel = new int[4];

            // offs advances by the stride for each row and ox by four bytes for each pixel, so any
            // row padding is skipped.
            for (int y = 0; y < result.getHeight(); y++, offs += result.getStride()) {
                for (int x = 0, ox = offs; x < result.getWidth(); x++, ox += 4) {
                    pixel[0] = argb[ox];
                    pixel[1] = argb[ox + 1];
                    pixel[2] = argb[ox + 2];
                    pixel[3] = argb[ox + 3];
                    for (int i = 0; i < remapEffect.remapTable.length; i++) {
                        ArgbColor srcColor = remapEffect.remapTable[i].getOldColor();
                        ArgbColor dstColor = remapEffect.remapTable[i].getNewColor();

                        if ((pixel[0] & 0xff) == (srcColor.getBlue() & 0xff)
                                && (pixel[1] & 0xff) == (srcColor.getGreen() & 0xff)
                                && (pixel[2] & 0xff) == (srcColor.getRed() & 0xff)
                                && (pixel[3] & 0xff) == (srcColor.getAlpha() & 0xff)) {
                            argb[ox] = dstColor.getBlue();
                            argb[ox + 1] = dstColor.getGreen();
                            argb[ox + 2] = dstColor.getRed();
                            argb[ox + 3] = dstColor.getAlpha();
                            modified = true;
                        }
                    }
                }
            }
        }
        // Gamma is applied only for values above 0 other than 1, and it changes all four bytes,
        // including alpha.
        if (gammaEffect != null && gammaEffect.gamma > 0 && gammaEffect.gamma != 1) {
            // GAMMA
            double gammmaFractionalVal = gammaEffect.gamma;
            modified = true;

            int offs = 0;
            for (int y = 0; y < result.getHeight(); y++, offs += result.getStride()) {
                for (int x = 0, ox = offs; x < result.getWidth(); x++, ox += 4) {
                    argb[ox] = (byte) GraphicsUtils.applyGamma(argb[ox], gammmaFractionalVal);
                    argb[ox + 1] = (byte) GraphicsUtils.applyGamma(argb[ox + 1], gammmaFractionalVal);
                    argb[ox + 2] = (byte) GraphicsUtils.applyGamma(argb[ox + 2], gammmaFractionalVal);
                    argb[ox + 3] = (byte) GraphicsUtils.applyGamma(argb[ox + 3], gammmaFractionalVal);
                }
            }
        }

        if (composite.thresholdEnabled) {
            int offs = 0;
            int threshold;
            float fractionalthreshold;
            // fint is the fractional part; a negative fraction wraps into 0 to 1. Threshold 0.5
            // gives 127, -0.25 gives 0.75 and so 191, and 2.0 gives 255. Threshold 0 gives 0, so
            // any non-zero channel becomes 255.
            float fint = composite.threshold - (int) composite.threshold;

            if (fint < 0) {
                fractionalthreshold = 1f + fint;
            } else {
                fractionalthreshold = fint;
            }

            // No fractional part, and threshold value is valid: threshold is set to 255
            if (fint == 0 && composite.threshold > 0) {
                threshold = 255;
            } else {
                threshold = (int) (255 * fractionalthreshold);
            }

            modified = true;

            for (int y = 0; y < result.getHeight(); y++, offs += result.getStride()) {
                for (int x = 0, ox = offs; x < result.getWidth(); x++, ox += 4) {
                    // The comparison is strictly greater than, and only blue, green and red
                    // change; alpha is kept.
                    argb[ox] = (byte) ((argb[ox] & 0xff) > threshold ? 255 : 0);
                    argb[ox + 1] = (byte) ((argb[ox + 1] & 0xff) > threshold ? 255 : 0);
                    argb[ox + 2] = (byte) ((argb[ox + 2] & 0xff) > threshold ? 255 : 0);
                }
            }
        }

        // Output channel enabled
        if (composite.outputChannelEnabled) {
            modified = true;

            // Profiles used for the transform
            ColorProfile profileSRGB = DefaultProfiles.srgb().getProfile();
            // The target profile is a caller-supplied file or, without one, the default CMYK
            // profile; the transform always starts from sRGB.
            ColorProfile profileTarget;

            if (composite.colorProfilePath != null) {
                // Color profile supplied by the caller
                File colorProfile = new File(composite.colorProfilePath);
                // A path that is relative, missing or not a regular file is rejected before any
                // pixel is converted.
                if (!colorProfile.isFile() || !colorProfile.isAbsolute() || !colorProfile.exists()) {
                    throw new NotImplementedException("File path is not exist or is not absolute. Color-profile's filepath must be absolute.");
                }
                profileTarget = new FileColorProfile(composite.colorProfilePath, 3);
            } else {
                profileTarget = DefaultProfiles.cmyk().getProfile();
            }

            // Transform from sRGB to the target profile
            ColorTransform2 transform = new ColorTransform2(profileSRGB, profileTarget);

            int offs = 0;
            int rows = result.getHeight();
            int cols = result.getWidth();

            for (int y = 0; y < rows; y++, offs += result.getStride()) {
                for (int x = 0, ox = offs; x < cols; x++, ox += 4) {
                    // The channels are passed as alpha, red, green and blue, read from bytes 3, 2,
                    // 1 and 0.
                    CmykColor c = ColorArrays.toCmyk(
                            argb[ox + 3] & 0xff,
                            argb[ox + 2] & 0xff,
                            argb[ox + 1] & 0xff,
                            argb[ox] & 0xff,
                            transform);

                    float channelValue = 0;
                    // Values 0 to 3 pick cyan, magenta, yellow or black; any other value leaves 0
                    // and so produces white.
                    if (composite.outputChannel == 0) {
                        channelValue = (c.getCyan() & 0xff) / 255f;
                    } else if (composite.outputChannel == 1) {
                        channelValue = (c.getMagenta() & 0xff) / 255f;
                    } else if (composite.outputChannel == 2) {
                        channelValue = (c.getYellow() & 0xff) / 255f;
                    } else if (composite.outputChannel == 3) {
                        channelValue = (c.getBlack() & 0xff) / 255f;
                    }

                    // The ink amount is inverted so that full ink becomes black: a channel of 255
                    // gives 0 and a channel of 0 gives 255.
                    int colorValue = (int) ((1f - channelValue) * 255f);
                    byte chanValue = (byte) colorValue;

                    // Alpha at ox + 3 is left unchanged
                    argb[ox] = chanValue;
                    argb[ox + 1] = chanValue;
                    argb[ox + 2] = chanValue;
                }
            }
        }

        // Color key: pixels inside the low/high range become transparent
        int[] pixel = new int[4];
        // Bounds are inclusive on all three channels. With a low key of (0,0,0) and a high key of
        // (10,10,10), a pixel of 5, 8, 10 becomes transparent, while red 11 does not.
        if (!colorKeyEffect.colorKeyLow.isEmpty() && !colorKeyEffect.colorKeyHigh.isEmpty()) {
            int lowBlue = colorKeyEffect.colorKeyLow.getBlue() & 0xff;
            int highBlue = colorKeyEffect.colorKeyHigh.getBlue() & 0xff;
            int lowGreen = colorKeyEffect.colorKeyLow.getGreen() & 0xff;
            int highGreen = colorKeyEffect.colorKeyHigh.getGreen() & 0xff;
            int lowRed = colorKeyEffect.colorKeyLow.getRed() & 0xff;
            int highRed = colorKeyEffect.colorKeyHigh.getRed() & 0xff;

            int rows = result.getHeight();
            int cols = result.getWidth();
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    result.getPixel(x, y, pixel);
                    int first = pixel[0] & 0xff;
                    int second = pixel[1] & 0xff;
                    int third = pixel[2] & 0xff;

                    if (first >= lowBlue && first <= highBlue
                            && second >= lowGreen && second <= highGreen
                            && third >= lowRed && third <= highRed) {
                        argb[(y * cols + x) * 4 + 3] = 0;
                    }
                }
            }
            modified = true;
        }

        if (matrixEffect.colorMatrix != null) {
            // With flag 0, colorMatrix applies to every pixel. For gray pixels, where B, G and R
            // are equal, flag 1 leaves them unchanged and any other non-zero flag uses grayMatrix.
            int flags = matrixEffect.matrixFlags;
            int rows = result.getHeight();
            int cols = result.getWidth();

            // Pixel bytes are stored as B, G, R, A
            for (int y = 0, offs = 0; y < rows; y++, offs += result.getStride()) {
                for (int x = 0, ox = offs; x < cols; x++, ox += 4) {

                    int b = argb[ox] & 0xff;
                    int g = argb[ox + 1] & 0xff;
                    int r = argb[ox + 2] & 0xff;
                    int a = argb[ox + 3] & 0xff;

                    ColorMatrix transform;

                    if ((flags != 0) && (b == g && b == r)) {
                        if (flags == 1) {
                            continue;
                        } else {
                            transform = matrixEffect.grayMatrix;
                        }
                    } else {
                        transform = matrixEffect.colorMatrix;
                    }

                    // The row vector (r, g, b, a, 255) is multiplied by the 5x5 matrix, so column
                    // j gives output channel j and row 4 acts as a translation scaled by 255.
                    // Alpha is computed first, and a truncated alpha of zero clears the whole
                    // pixel: an identity matrix with M43 of -1 and a of 255 gives 0.
                    int alpha = (int) (r * transform.getM03() + g * transform.getM13() + b * transform.getM23()
                            + a * transform.getM33() + 255.0F * transform.getM43());
                    if (alpha == 0) {
                        argb[ox] = 0;
                        argb[ox + 1] = 0;
                        argb[ox + 2] = 0;
                        argb[ox + 3] = 0;
                    } else {
                        int red = (int) (r * transform.getM00() + g * transform.getM10() + b * transform.getM20()
                                + a * transform.getM30() + 255.0F * transform.getM40());
                        int green = (int) (r * transform.getM01() + g * transform.getM11() + b * transform.getM21()
                                + a * transform.getM31() + 255.0F * transform.getM41());
                        int blue = (int) (r * transform.getM02() + g * transform.getM12() + b * transform.getM22()
                                + a * transform.getM32() + 255.0F * transform.getM42());

                        // Each channel is clamped to 0 to 255 before the byte cast; without this,
                        // 300 would wrap around to 44.
                        if (red > 255) {
                            red = 255;
                        }

                        if (green > 255) {
                            green = 255;
                        }

                        if (blue > 255) {
                            blue = 255;
                        }

                        if (alpha > 255) {
                            alpha = 255;
                        }

                        if (red < 0) {
                            red = 0;
                        }

                        if (green < 0) {
                            green = 0;
                        }

                        if (blue < 0) {
                            blue = 0;
                        }

                        if (alpha < 0) {
                            alpha = 0;
                        }

                        argb[ox] = (byte) blue;
                        argb[ox + 1] = (byte) green;
                        argb[ox + 2] = (byte) red;
                        argb[ox + 3] = (byte) alpha;
                    }
                }
            }
            modified = true;
        }
        // The edited bytes are handed back only when some step set modified.
        if (modified) {
            effectImage.value = new PlatformInfo(MemoryBlocks.fromBytes(argb));
        }
    }

    // endregion

    // region Canvas expansion

    private Bitmap2 expandCanvas(Bitmap2 img, PointF2[] destPoints, ColorValue[] raster, ContextFactory effects) {
        // Acts only when the layout rectangle reaches past the image's right or bottom edge. Wrap
        // mode 4 with a wrap color fills the uncovered region on the context; any other wrap mode
        // tiles the image into a new canvas.
        if (effects == null) {
            return img;
        }

        ColorValue aabb = raster[0];
        Rectangle2D bounds = aabb.toShape().getBounds2D();

        if (bounds.getX() + bounds.getWidth() > img.getWidth()
                || bounds.getY() + bounds.getHeight() > img.getHeight()) {
            if (effects.wrapMode != 4) {
                // Starting offsets beyond the image are reduced modulo its size: with a width of
                // 100, x 250 becomes 50, while x 80 stays 80.
                float lx = aabb.getX() > img.getWidth() ? aabb.getX() % img.getWidth() : aabb.getX();
                float ly = aabb.getY() > img.getHeight() ? aabb.getY() % img.getHeight() : aabb.getY();
                // The brush covers the rows from ly to the image's bottom edge.
                float lh = img.getHeight() - ly;

                ColorValue clip = new ColorValue(0.0F, ly, img.getWidth(), lh);
                TextureBrush dg1 = new TextureBrush(img, effects.wrapMode, clip);

                // The canvas is widened by lx so that cropping from lx still leaves the requested
                // width: for example, lx 50 and width 300 give a canvas 350 wide, cropped from 50
                // for 300.
                float w = raster[0].getWidth() + lx;
                float h = raster[0].getHeight();

                Bitmap2 canvas = new Bitmap2(Math.round(w), Math.round(h));

                // Now paint to the buffer
                GraphicsContext.wrap(canvas).fillRectangle(dg1, 0.0F, 0.0F, w, h);

                img = canvas.crop(new Rect2(Math.round(lx), 0, Math.round(raster[0].getWidth()), Math.round(raster[0].getHeight())));
                // The layout rectangle becomes the whole new image at the origin, written back
                // through the array for the caller.
                raster[0] = new ColorValue(0.0F, 0.0F, img.getWidth(), img.getHeight());
            } else if (effects.wrapColor != null) {
                // The intersection of the layout rectangle with the image is mapped to the device
                // and filled with the wrap color; the image itself is returned unchanged.
                Raster2 r = buildRaster(destPoints, aabb);
                RectLayout r2 = new RectLayout(aabb.copy());
                r2.intersect(new Rect2(0, 0, img.getWidth(), img.getHeight()));
                r2.transform(r);
                ChildAnchorRecord dc = new ChildAnchorRecord(effects.wrapColor);
                context.fillRegion(dc, r2);
            }
        }

        return img;
    }

    // endregion

    // region Geometry helpers

    private Area quadArea(PointF2[] destPoints) {
        // Builds the destination parallelogram and maps it by the current transform. When a clip
        // exists, the area is also mapped by the saved Graphics2D transform and intersected with
        // that clip. The saved transform is restored before returning.
        AffineTransform old = context.getGraphics2D().getTransform();
        context.getGraphics2D().setTransform(GraphicsUtils.getBaseTransform(context));
        // The clip is read after the base transform is set, so it comes back in that transform's
        // space.
        Shape oldClip = context.getGraphics2D().getClip();
        BlendSpec path = quadPath(destPoints);
        Area area = new Area(path.toShape().getPath());
        AffineTransform at = context.getCurrentTransform().getTransform();
        area = area.createTransformedArea(at);
        if (oldClip != null) {
            area = area.createTransformedArea(old);
            area.intersect(new Area(oldClip));
        }
        context.getGraphics2D().setTransform(old);
        return area;
    }

    private BlendSpec quadPath(PointF2[] destPoints) {
        // The fourth corner completes the parallelogram as p1 + p2 - p0: (0,0), (10,0) and (0,5)
        // give (10,5).
        PointF2 p = new PointF2(
                (destPoints[1].getX() + destPoints[2].getX() - destPoints[0].getX()),
                (destPoints[1].getY() + destPoints[2].getY() - destPoints[0].getY()));

        BlendSpec path = new BlendSpec();
        // The order p0, p1, p, p2 walks the perimeter, so the polygon never crosses itself.
        path.addPolygon(new PointF2[]{destPoints[0], destPoints[1], p, destPoints[2]});
        path.closeFigure();
        return path;
    }

    /**
     * Identity mappings are returned unchanged. Otherwise the mapping is shifted back by half of
     * each transformed pixel step, the image's three corners are mapped and moved by 0.5, and a
     * new Raster2 is built that maps the image rectangle onto those corners. The call in
     * drawClipped passes both flags as true.
     */
    private static Raster2 normalizeTransform(ImageBase image, Raster2 raster, boolean clampLeft, boolean clampTop) {
        if (raster.isIdentity()) {
            return raster;
        }

        if (clampLeft || clampTop) {
            // Shift back by half of a transformed pixel
            raster.translate(
                    clampLeft ? (float) -(raster.getTransform().getScaleX() + raster.getTransform().getShearX()) / 2 : 0,
                    clampTop ? (float) -(raster.getTransform().getScaleY() + raster.getTransform().getShearY()) / 2 : 0,
                    1);
        }

        PointF2[] points = new PointF2[]{
                new PointF2(0, 0),
                new PointF2(image.getWidth(), 0),
                new PointF2(0, image.getHeight())
        };

        // The corners are mapped in place through the shifted raster.
        raster.transformPoints(points);

        for (int i = 0; i < points.length; i++) // Offset by 0.5 points
        {
            points[i].setX(points[i].getX() + 0.5f);
            points[i].setY(points[i].getY() + 0.5f);
        }

        // The result maps the whole image rectangle, not the caller's bounds, onto the adjusted
        // corners.
        return new Raster2(ColorValue.fromRect(new Rect2(0, 0, image.getWidth(), image.getHeight())), points);
    }

    // endregion
}
