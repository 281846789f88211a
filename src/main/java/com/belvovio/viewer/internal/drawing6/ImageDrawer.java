/*
 * Draws raster images and metafiles onto the graphics context held by ImageGraphics, mapping a
 * source rectangle onto a destination parallelogram given by three points: top-left, top-right and
 * bottom-left. The public overloads widen ints to floats and turn rectangles into those three
 * corners, then reach drawMapped, drawWithEffects or drawAtLocationInRectF. Those methods nudge
 * the corners onto whole device pixels, may replace the image with a renderable bitmap, and hand
 * off to drawMappedNoAttrs. drawMappedNoAttrs plays metafiles record by record, or builds a
 * parallelogram clip and a source-to-destination transform that drawClipped composes with the
 * context's transforms before paintImage draws. drawClipped and quadArea temporarily change the
 * context Graphics2D's transform and clip, restoring them afterwards. When ImageSettings are
 * passed, the source can first be tiled or edge-filled, and pixel bytes rewritten by palette,
 * gamma, threshold, CMYK-channel, color-key and color-matrix effects.
 */
package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.bytes.CmykColor;
import com.belvovio.viewer.internal.bytes.ColorConverter2;
import com.belvovio.viewer.internal.bytes.IccProfiles;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.buffers.BytesAdapter;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.drawing2d.RenderTransform;
import com.belvovio.viewer.internal.c.a.i.internal.enums.Ref2;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.geometry.BezierMath;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.geometry.PathCore;
import com.belvovio.viewer.internal.icc.ColorTransform2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterTask;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Codec;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.rendering.ImageRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.units.FontMath;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Keeps no drawing state of its own; every call reads the shared context and changes its
 * Graphics2D transform and clip for the duration of a draw.
 */
class ImageDrawer {

    /**
     * Shared drawing target. Its world transform (getTransformR), unit code (getAlpha), scale
     * factors, quality code and Graphics2D clip feed every coordinate calculation in this class.
     */
    private final ImageGraphics context;

    ImageDrawer(ImageGraphics context) {
        this.context = context;
    }

    /**
     * Draws the whole image at its natural size with its top-left at the point, by way of the
     * float location path.
     */
    public void drawAtPoint(ImageBase image, IntPoint position) {
        drawAtLocation(image, position.getX(), position.getY());
    }

    /**
     * Float form of drawAtPoint; size still follows the image DPI and the context unit, not the
     * raw pixel count.
     */
    public void drawAtPointF(ImageBase image, FloatPoint position) {
        drawAtLocationF(image, position.getX(), position.getY());
    }

    /**
     * Widens the points to floats; the array must still hold three points, and four are rejected
     * further down.
     */
    public void drawAtPoints(ImageBase image, IntPoint[] destPoints) 
    {
        drawAtPointsF(image, FloatPoint.fromIntPoints(destPoints));
    }

    /**
     * Passes true as drawMapped's last flag, which reaches drawMappedNoAttrs as preserveTransform,
     * so this path never resamples a shrunken bitmap.
     */
    public void drawAtPointsF(ImageBase image, FloatPoint[] destPoints)
    {
        drawMapped(image, destPoints, true);
    }

    /**
     * Maps the whole image, measured in pixels, onto the parallelogram whose first point receives
     * the image's top-left, second its top-right and third its bottom-left. The image bounds are
     * the source; the snapped points and snapped source rectangle go to drawMappedNoAttrs with
     * anchorAdjust true.
     */
    public void drawMapped(ImageBase image, FloatPoint[] destPoints, boolean antiAlias) 
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        // Only three points are drawable: a four-point array passes this check and then hits
        // NotImplementedException.
        int pointCount = destPoints.length;
        if (pointCount != 3 && pointCount != 4)
            throw new ArgumentException("Value of 'destPoints' is invalid");
        if (pointCount > 3) throw new NotImplementedException();
        // unit 2 is pixels
        RectF frame = image.getBounds(new int[] {2});
        float left = frame.getX();
        float top = frame.getY();
        float width = frame.getWidth();
        float height = frame.getHeight();
        // localTransform leaves out the source-to-destination mapping and keeps only the context's
        // own mapping, so snapping a destination point measures its offset to the next device
        // pixel. renderingTransform includes that mapping, so snapping a source corner gives an
        // offset in source coordinates.
        RenderTransform localTransform = createTransformFor(destPoints, frame, false);
        RenderTransform renderingTransform = createTransformFor(destPoints, frame, true);
        // Each destination point gets its own offset, so the three corners can move by different
        // amounts; a point already on a pixel boundary gets offset zero.
        float[] adherenceP1 = snapToPixel(destPoints[0].getX(), destPoints[0].getY(), localTransform.copy());
        float adjustX = adherenceP1[0];
        float adjustY = adherenceP1[1];
        float[] adherenceTopLeft = snapToPixel(left, top, renderingTransform.copy());
        float adherenceTopLeftX = adherenceTopLeft[0];
        float adherenceTopLeftY = adherenceTopLeft[1];
        float[] adherenceP2 = snapToPixel(destPoints[1].getX(), destPoints[1].getY(), localTransform.copy());
        float adjustX2 = adherenceP2[0];
        float adjustY2 = adherenceP2[1];
        float[] adherenceP3 = snapToPixel(destPoints[2].getX(), destPoints[2].getY(), localTransform.copy());
        float adjustX3 = adherenceP3[0];
        float adjustY3 = adherenceP3[1];
        // Only the x offset of the right edge and the y offset of the lower edge are taken; they
        // resize the source rectangle so its far edges move with its near edges.
        float[] adherenceBottomRight = snapToPixel(left + width, top, renderingTransform.copy());
        float adherenceBottomRightX = adherenceBottomRight[0];
        float[] adherenceBottomLeft = snapToPixel(left, top + height, renderingTransform.copy());
        float adherenceBottomLeftY = adherenceBottomLeft[1];
        // Example: left 0, width 100, top-left x offset 0.3 and right-edge offset 0.6 give x 0.3
        // and width 100 - 0.3 + 0.6 = 100.3, so the source now spans 0.3 to 100.6.
        RectF mappedRect = new RectF(
                left + adherenceTopLeftX,
                top + adherenceTopLeftY,
                width - adherenceTopLeftX + adherenceBottomRightX,
                height - adherenceTopLeftY + adherenceBottomLeftY);
        // Every destination corner is moved by the offset computed for it, so the drawn
        // parallelogram starts on device pixel boundaries.
        FloatPoint[] adjustedPoints = new FloatPoint[]{
                new FloatPoint(destPoints[0].getX() + adjustX, destPoints[0].getY() + adjustY),
                new FloatPoint(destPoints[1].getX() + adjustX2, destPoints[1].getY() + adjustY2),
                new FloatPoint(destPoints[2].getX() + adjustX3, destPoints[2].getY() + adjustY3)};
        // ensureRenderable may copy the image into a bitmap one pixel larger; mappedRect stays in
        // the original pixel coordinates, so the extra row and column lie outside the sampled
        // area.
        ImageBase renderable = ensureRenderable(image);
        drawMappedNoAttrs(renderable, adjustedPoints, mappedRect, 2, true, antiAlias);
    }

    /**
     * Turns the rectangle into top-left, top-right and bottom-left corners; a negative width or
     * height puts the corners in mirrored order and flips the drawn image.
     */
    public void drawInRectangle(ImageBase image, IntRect destRect) {
        drawAtPoints(image, new IntPoint[]{
                new IntPoint(destRect.getX(), destRect.getY()),
                new IntPoint(destRect.getX() + destRect.getWidth(), destRect.getY()),
                new IntPoint(destRect.getX(), destRect.getY() + destRect.getHeight())
        });
    }

    /**
     * Float form of drawInRectangle, built from the same three corners.
     */
    public void drawInRectangleF(ImageBase image, RectF destRect) {
        drawAtPointsF(image, new FloatPoint[]{
                new FloatPoint(destRect.getX(), destRect.getY()),
                new FloatPoint(destRect.getX() + destRect.getWidth(), destRect.getY()),
                new FloatPoint(destRect.getX(), destRect.getY() + destRect.getHeight())
        });
    }

    public void drawAtLocation(ImageBase image, int x, int y) {
        drawAtLocationF(image, x, y);
    }

    /**
     * Uses the image's whole pixel bounds as the source rectangle in unit 2, so the drawn size
     * comes from the image DPI and context unit inside drawAtLocationInRectF.
     */
    public void drawAtLocationF(ImageBase image, float x, float y) {
        if (image == null) throw new ArgumentNullException("Value of 'image' cannot be null");
        drawAtLocationInRectF(
                image,
                x,
                y,
                image.getBounds(new int[] {2}).copy(),
                2
        );
    }

    /**
     * Widens both rectangles to floats and keeps the unit code unchanged.
     */
    public void drawRectToRect(ImageBase image, IntRect destRect, IntRect srcRect, int srcUnit) {
        drawRectToRectF(image, RectF.fromIntRect(destRect), RectF.fromIntRect(srcRect), srcUnit);
    }

    /**
     * Passes no image settings and true for both flags, which reach drawMappedNoAttrs as
     * anchorAdjust and preserveTransform, so this path snaps corners but does not resample.
     */
    public void drawRectToRectF(ImageBase image, RectF destRect, RectF srcRect, int unit) {
        drawWithEffects(
                image,
                new FloatPoint[]{
                        new FloatPoint(destRect.getX(), destRect.getY()),
                        new FloatPoint(destRect.getX() + destRect.getWidth(), destRect.getY()),
                        new FloatPoint(destRect.getX(), destRect.getY() + destRect.getHeight())
                },
                srcRect,
                unit,
                null,
                true,
                true
        );
    }

    /**
     * Widens the points and rectangle; the image settings are left null.
     */
    public void drawPointsToRect(ImageBase image, IntPoint[] destPoints, IntRect srcRect, int unit)
    {
        drawPointsToRectF(image, FloatPoint.fromIntPoints(destPoints), RectF.fromIntRect(srcRect), unit);
    }

    /**
     * Same as drawPointsToRectFAttrs with no image settings, so no tiling or pixel effects apply.
     */
    public void drawPointsToRectF(ImageBase image, FloatPoint[] destPoints, RectF srcRect, int unit)
    {
        drawPointsToRectFAttrs(image, destPoints, srcRect, unit, null);
    }

    public void drawInBounds(ImageBase image, int x, int y, int width, int height) {
        drawInBoundsF(image, x, y, width, height);
    }

    /**
     * Resizes the image toward width by height first, then maps the result onto the rectangle;
     * resizeImage may return the same image when no resize applies.
     */
    public void drawInBoundsF(ImageBase image, float x, float y, float width, float height)
    {
        if (image == null) throw new ArgumentNullException("Value of 'image' cannot be null");
        // RenderState is built from the target width and height only; resizeImage reads just those
        // two values.
        ImageBase resizedImage = resizeImage(image, new RenderState(width, height));
        drawMapped(
                resizedImage,
                new FloatPoint[]{
                        new FloatPoint(x, y),
                        new FloatPoint(x + width, y),
                        new FloatPoint(x, y + height)
                }, 
                true);
    }

    /**
     * Widens points and rectangle; the settings object is passed through unchanged.
     */
    public void drawPointsToRectAttrs(ImageBase image, IntPoint[] destPoints, IntRect srcRect, int unit,
            ImageSettings imageAttrs)
    {
        drawPointsToRectFAttrs(image, FloatPoint.fromIntPoints(destPoints), RectF.fromIntRect(srcRect), unit,
                imageAttrs);
    }

    /**
     * Forwards true as drawPointsWithFlag's flag; see that method for where it ends up.
     */
    public void drawPointsToRectFAttrs(ImageBase image, FloatPoint[] destPoints, RectF srcRect, int unit,
            ImageSettings imageAttrs)
    {
        drawPointsWithFlag(image, destPoints, srcRect, unit, imageAttrs, true);
    }

    /**
     * Applies image settings, converts the source rectangle from its unit to pixels, snaps the
     * corners as drawMapped does, and draws. Metafiles skip everything after validation except
     * record playback. async reaches drawMappedNoAttrs as anchorAdjust and antiAlias as
     * preserveTransform.
     */
    private void drawWithEffects(ImageBase image, 
            FloatPoint[] destPoints, 
            RectF srcRect,
            int unit, 
            ImageSettings imageAttrs, 
            boolean async, 
            boolean antiAlias)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        int pointCount = destPoints.length;
        if (pointCount != 3 && pointCount != 4)
            throw new ArgumentException("Value of 'destPoints' is invalid");
        if (pointCount > 3) throw new NotImplementedException();
        // unit 1 (display) is not accepted as a source unit
        if (unit == 1) throw new ArgumentException("Invalid parameter", "srcUnit");
        
        // The callback plays every record it is given onto the canvas it is handed and returns
        // true; the early return means image settings and pixel snapping do not apply to
        // metafiles.
        if (image instanceof Metafile2)
        {
            context.drawGlyphsShapePaint((Metafile2) image, destPoints, srcRect, unit, new Canvas2.AsyncRenderOperation() {
                @Override
                public boolean matchesRender(Metafile2 _metafile, Codec record, Canvas2 canvas, RasterTask renderCallback) {
                    _metafile.playRecord(record.getId(), record, canvas);
                    return true;
                }
            });
            return;
        }

        // From here on frame is in pixels (unit 2) whatever unit the caller used.
        RectF frame = FontMath.convertRect(unit, 2, srcRect);

        // For a non-pixel unit the rectangle is scaled about the origin by the image DPI over the
        // default DPI; an image at twice the default DPI turns a 10 by 10 rectangle at (5,5) into
        // 20 by 20 at (10,10).
        if (!FontMath.isPixelUnit(unit))
        {
            Rectangle2D rect = 
                    AffineTransform.getScaleInstance(
                            image.getDpiX() / FontMath.defaultDpiX(), 
                            image.getDpiY() / FontMath.defaultDpiY())
                            .createTransformedShape(frame.toShape()).getBounds2D();
            frame = new RectF(rect);
        }

        if (imageAttrs != null)
        {
            // The effect code below locks pixel regions, which needs a Bitmap2; other images are
            // wrapped first.
            if (!(image instanceof Bitmap2)) { image = new Bitmap2(image); }

            // The one-element array lets fitBitmapToBounds replace both the image and the source
            // frame; both are read back right after.
            if (imageAttrs.isInitialized())
            {
                RectF[] frames = { frame };
                image = fitBitmapToBounds((Bitmap2)image, destPoints, frames, imageAttrs);
                frame = frames[0];
            }

            if (hasImageEffects(imageAttrs))
            {
                // Starts with an empty handle; applyEffects fills it only when some effect is set,
                // so the null and empty check decides whether a new bitmap is built.
                Ref2<Handle> imageData = new Ref2<Handle>(new Handle(0L));
                applyEffects((Bitmap2)image, imageData, imageAttrs);
                if (!(imageData.value == null) && !imageData.value.isEmpty())
                {
                    // The processed bytes go into a fresh bitmap of the same size and DPI, locked
                    // with the same lock mode and pixel format codes applyEffects used to read
                    // them, so the byte layout matches; the source image itself is left untouched.
                    Bitmap2 bitmap =
                        new Bitmap2(image.getWidth22(), image.getHeight20());
                    bitmap.setResolution(image.getDpiX(), image.getDpiY());
                    RasterData bi =
                            bitmap.lockRegionInternal(
                                    new IntRect(
                                            0, 
                                            0, 
                                            bitmap.getWidth22(), 
                                            bitmap.getHeight20()), 
                                    3, 
                                    2498570, 
                                    true);
                    bi.setData(imageData.value);
                    bitmap.unlockRegion(bi);
                    image = bitmap;
                }
            }
        }

        float left = frame.getX();
        float top = frame.getY();
        float width = frame.getWidth();
        float height = frame.getHeight();
        // Same snapping as in drawMapped, now applied to the frame after unit conversion, DPI
        // scaling and any replacement by fitBitmapToBounds.
        RenderTransform localTransform = createTransformFor(destPoints, frame, false);
        RenderTransform renderingTransform = createTransformFor(destPoints, frame, true);
        float[] adherenceP1 = snapToPixel(
                destPoints[0].getX(), 
                destPoints[0].getY(), 
                localTransform.copy());
        float adjustX = adherenceP1[0];
        float adjustY = adherenceP1[1];
        float[] adherenceP0 = snapToPixel(left, top, renderingTransform.copy());
        float adherenceTopLeftX = adherenceP0[0];
        float adherenceTopLeftY = adherenceP0[1];
        float[] adherenceP2 = snapToPixel(
                destPoints[1].getX(), 
                destPoints[1].getY(), 
                localTransform.copy());
        float adjustX2 = adherenceP2[0];
        float adjustY2 = adherenceP2[1];
        float adherenceR = snapToPixel(left + width, top, renderingTransform.copy())[0];
        float[] adherenceP3 = snapToPixel(destPoints[2].getX(), 
                destPoints[2].getY(), 
                localTransform.copy());
        float adjustX3 = adherenceP3[0];
        float adjustY3 = adherenceP3[1];
        float adherenceB = snapToPixel(left, top + height, renderingTransform.copy())[1];
        RectF mappedRect = new RectF(
                left + adherenceTopLeftX,
                top + adherenceTopLeftY,
                width - adherenceTopLeftX + adherenceR,
                height - adherenceTopLeftY + adherenceB);
        FloatPoint[] adjustedPoints = new FloatPoint[] {
                new FloatPoint(destPoints[0].getX() + adjustX, destPoints[0].getY() + adjustY),
                new FloatPoint(destPoints[1].getX() + adjustX2, destPoints[1].getY() + adjustY2),
                new FloatPoint(destPoints[2].getX() + adjustX3, destPoints[2].getY() + adjustY3)};
        // Runs after the effects so a processed bitmap is the one checked and possibly copied.
        image = ensureRenderable(image);
        drawMappedNoAttrs(image, adjustedPoints, mappedRect, 2, async, antiAlias);
    }

    /**
     * Its flag goes to drawWithEffects as async, which ends up as anchorAdjust, and false goes as
     * antiAlias, which ends up as preserveTransform; so downscaled bitmaps on this path may be
     * resampled in drawClipped.
     */
    private void drawPointsWithFlag(ImageBase image, 
            FloatPoint[] destPoints, 
            RectF srcRect,
            int unit, 
            ImageSettings imageAttrs, 
            boolean antiAlias)
    {
        drawWithEffects(image, destPoints, srcRect, unit, imageAttrs, antiAlias, false);
    }

    /**
     * Core drawing step: srcRect is in pixels and destPoints in world coordinates. Metafiles are
     * played through the context; other images get a clip parallelogram and a
     * source-to-destination transform, and drawClipped does the painting.
     */
    void drawMappedNoAttrs(ImageBase image, 
            FloatPoint[] destPoints, 
            RectF srcRect,
            int unit, 
            boolean anchorAdjust,
            boolean preserveTransform)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        int pointCount = destPoints.length;
        if (pointCount != 3 && pointCount != 4)
            throw new ArgumentException("Value of 'destPoints' is invalid");
        if (pointCount > 3) throw new NotImplementedException();
        if (unit == 1) throw new ArgumentException("Invalid parameter", "srcUnit");
        if (image instanceof Metafile2)
        {
            context.drawGlyphsShapePaint((Metafile2) image, destPoints, srcRect, unit, new Canvas2.AsyncRenderOperation() {
                @Override
                public boolean matchesRender(Metafile2 _metafile, Codec record, Canvas2 canvas,
                        RasterTask renderCallback) {
                    _metafile.playRecord(record.getId(), record, canvas);
                    return true;
                }
            });
        }
        else
        {
            // The clip is built in device space and, when a clip is already set, cut down to it,
            // so the image cannot spill past the parallelogram or the existing clip.
            Area clipArea = quadArea(destPoints);
            RenderTransform renderTransform = new RenderTransform(srcRect, destPoints);
            float[] scale = null;

            // Scale factors are computed only when resampling is allowed; with preserveTransform
            // true, scale stays null and applyScale is never reached.
            if (!preserveTransform)
            {
                RectF resultRect = boundsOf(destPoints);
                scale = computeScaleFactors(destPoints, resultRect.getWidth(), resultRect.getHeight(), srcRect);
            }

            drawClipped(image, clipArea, renderTransform, anchorAdjust, preserveTransform, scale);
        }
    }

    /**
     * Draws with a caller-supplied transform and no extra clip; passing true as preserveTransform
     * keeps the null scale array from being used.
     */
    void drawWithTransform(ImageBase image, RenderTransform localTransform, boolean anchorAdjust)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        drawClipped(image, null, localTransform, anchorAdjust, true, null);
    }

    /**
     * Composes the local transform with the context's world transform and the transform FontMath
     * derives from the context, then paints. The Graphics2D transform and clip are saved first and
     * restored in finally, even when painting throws.
     */
    private void drawClipped(ImageBase image, 
            Area clipArea, 
            RenderTransform localTransform,
            boolean anchorAdjust, 
            boolean preserveTransform, 
            float[] scale)
    {
        AffineTransform savedTransform = context.getGraphics2D().getTransform();
        AffineTransform neutralTransform = FontMath.toAffineTransform(context);
        Shape savedClip = context.getGraphics2D().getClip();
        // Switching to the context-derived transform here makes later clip and transform steps
        // work in that space instead of in whatever transform the caller left.
        context.getGraphics2D().setTransform(neutralTransform);

        // A local transform that reports itself invalid is replaced by identity, so the image is
        // drawn unmapped rather than aborting.
        if (localTransform.isValid() == false)
        {
            localTransform = RenderTransform.IDENTITY.copy();
        }

        try
        {
            // The world transform is multiplied in with order code 1, then the context-derived
            // transform is put in front, giving one transform from source pixels to device pixels.
            localTransform.multiplyBy(context.getTransformR(), 1);
            AffineTransform composedTransform = FontMath.toAffineTransform(context);
            composedTransform.concatenate(localTransform.getTransform());
            localTransform = RenderTransform.fromAffine(composedTransform);

            // Only when the caller asked for anchor adjustment and the context reports text
            // rotation is the transform re-anchored to half-pixel corners.
            if (anchorAdjust && context.hasTextRotation())
            {
                localTransform = adjustTransform(image, localTransform, true, true);
            }

            if (preserveTransform == false)
            {
                image = applyScale(image, scale, localTransform);
            }

            // The clip is installed while the context-derived transform is current, because
            // Graphics2D interprets setClip in the user space active at that call; the saved
            // transform is put back before painting.
            if (clipArea != null) context.getGraphics2D().setClip(clipArea);
            context.getGraphics2D().setTransform(savedTransform);
            paintImage(image, localTransform);
        }
        finally
        {
            context.getGraphics2D().setTransform(savedTransform);
            context.getGraphics2D().setClip(savedClip);
        }
    }

    // Rounds every path point to three decimals and then up to the next whole pixel.
    public Area snapArea(Area area) {
        // The path is taken before the empty check, but an empty area is returned as given,
        // without rebuilding.
        GraphicsPath shapePath = GraphicsPath.fromShape(area);
        if (area.isEmpty()) {
            return area;
        }

        FloatPoint[] points = shapePath.getPoints();
        byte[] pointTypes = shapePath.getPointTypes();
        // Rounding to thousandths first keeps float noise from pushing a point over a boundary: x
        // 2.0004 rounds to 2.0 and ceils to 2, where a bare ceil would give 3.
        int ceilingChance = 1000;

        FloatPoint[] newPoints = new FloatPoint[points.length];
        float roundingX;
        float roundingY;
        for (int i = 0; i < points.length; ++i) {
            float x = points[i].getX();
            float y = points[i].getY();

            roundingX = Math.round(x * ceilingChance) / (float) ceilingChance;
            roundingY = Math.round(y * ceilingChance) / (float) ceilingChance;

            float roundingXH = (float) Math.ceil(roundingX);
            float roundingYH = (float) Math.ceil(roundingY);

            newPoints[i] = new FloatPoint(roundingXH, roundingYH);
        }

        // Point types are reused unchanged, so curves and closes keep their segment kinds; only
        // coordinates move.
        PathCore newPath = new GraphicsPath(newPoints, pointTypes).getPath();

        return new Area(newPath);
    }

    /**
     * Shorthand for createTransformFor with the source-to-destination mapping included.
     */
    private RenderTransform createTransform(FloatPoint[] destPoints, RectF srcRect) {
        return createTransformFor(destPoints, srcRect, true);
    }

    /**
     * With delta true the result maps source pixels to device pixels; with delta false it maps
     * world points to device pixels only. A mapping that reports itself invalid falls back to
     * identity before the context transforms are added.
     */
    private RenderTransform createTransformFor(FloatPoint[] destPoints, RectF srcRect, boolean delta) {
        RenderTransform localTransform = delta ? new RenderTransform(srcRect, destPoints) : RenderTransform.IDENTITY.copy();
        if (localTransform.isValid() == false) {
            localTransform = RenderTransform.IDENTITY.copy();
        }
        // The world transform is multiplied in with order code 1, then the context-derived
        // transform is applied outermost by concatenating the local one after it.
        localTransform.multiplyBy(context.getTransformR(), 1);
        AffineTransform transform = FontMath.toAffineTransform(context);
        transform.concatenate(localTransform.getTransform());

        return RenderTransform.fromAffine(transform);
    }

    /**
     * Not a bounding box: x and y are the first point, width is the side length from point 0 to
     * point 1, height the side length from point 0 to point 2. For (0,0), (3,4), (0,10) this gives
     * width 5 and height 10.
     */
    private RectF boundsOf(FloatPoint[] destPoints) {
        RectF boundsRect = new RectF();

        boundsRect.setX(destPoints[0].getX());
        boundsRect.setY(destPoints[0].getY());
        boundsRect.setWidth(BezierMath.distance(destPoints[1], destPoints[0]));
        boundsRect.setHeight(BezierMath.distance(destPoints[2], destPoints[0]));

        return boundsRect;
    }

    /**
     * Resamples a Bitmap2 to the composed transform's x and y scale terms when either scale factor
     * is below 1 and the context quality code is 2, 7 or 6; otherwise the image is returned as is.
     */
    private ImageBase applyScale(ImageBase image,
            float[] scale,
            RenderTransform localTransform) {
        boolean postResample = false;
        if (postResample || ((scale[0] < 1f) || (scale[1] < 1f))
                && (image instanceof Bitmap2)
                && ((context.getQuality() == 2)
                || (context.getQuality() == 7)
                || (context.getQuality() == 6)))
        {
            image = ImageGraphics.resampleBitmap((Bitmap2) image,
                    (float) localTransform.getTransform().getScaleX(),
                    (float) localTransform.getTransform().getScaleY());
        }
        return image;
    }

    private static Bitmap2 scaleBitmap(ImageBase image, int width, int height) {
        Image scaledImage = image.getCurrentFrame().getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH);
        Bitmap2 bitmap = new Bitmap2(image.getWidth22(), image.getHeight20(), 
                2498570);
        Graphics2D g2d = bitmap.getSupportedFormats().createGraphics();
        g2d.drawImage(scaledImage, 0, 0, image.getWidth22(), image.getHeight20(), null);
        g2d.dispose();

        double scaleX = (double) width / image.getWidth22();
        double scaleY = (double) height / image.getHeight20();
        // When the source pixel format carries the read-only flag and the bitmap shrinks on either
        // axis, the result is passed through FontMath.convertBitmap before returning.
        boolean ScaleOnResample =
                ImageBase.hasReadOnlyFlag(image.getPixelFormat()) &&
                        (scaleX < 1 || scaleY < 1);
        if (ScaleOnResample)
            return FontMath.convertBitmap(bitmap);
        return bitmap;
    }

    /**
     * Returns how much the source must shrink or grow along each axis. The x factor is the first
     * side length over source width; the y factor uses the parallelogram's true height, not its
     * slanted side.
     */
    private float[] computeScaleFactors(FloatPoint[] destPoints,
            float destWidth, float destHeight, RectF srcRect) {
        float[] result = new float[] { 1.0f, 1.0f };

        // Heron's formula gives the area of the triangle on the three points, and twice that over
        // the base is the height. Example: sides 3 and 4 with diagonal 5 give p 6, area 6 and
        // height 4; for a 6 by 8 source both factors are 0.5.
        float c = BezierMath.distance(destPoints[1], destPoints[2]);
		float p = (destWidth + destHeight + c) / 2.0f;
		float a = (float) Math.pow(p * (p - destWidth) * (p - destHeight) * (p - c), 0.5);
		float h = 2 * a / destWidth;

        result[0] = destWidth / srcRect.getWidth();
        result[1] = h / srcRect.getHeight();

        return result;
    }

    /**
     * Widens the location and source rectangle; the unit code is kept.
     */
    public void drawAtLocationInRect(ImageBase image, int x, int y, IntRect srcRect, int srcUnit)
    {
        drawAtLocationInRectF(image, x, y, RectF.fromIntRect(srcRect), srcUnit);
    }

    /**
     * Draws the srcRect part of the image at (x, y) at its physical size: the rectangle is
     * converted to pixels, the destination size is derived from image DPI and context unit and
     * scale, the corners are snapped, and the result is drawn with resampling allowed.
     */
    public void drawAtLocationInRectF(ImageBase image, float x, float y, RectF srcRect, int srcUnit)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        if (srcUnit == 1)
            throw new ArgumentException("Invalid parameter", "srcUnit");

        // excessWidth and excessHeight keep the pixel size before any DPI scaling; they, not the
        // scaled bounds, set the destination size.
        RectF imageBounds = FontMath.convertRect(srcUnit, 2, srcRect);
        float excessWidth = imageBounds.getWidth();
        float excessHeight = imageBounds.getHeight();

        float destWidth;
        float destHeight;
        if (!FontMath.isPixelUnit(srcUnit))
        {
            Rectangle2D rect =
                    AffineTransform.getScaleInstance(
                            image.getDpiX() / FontMath.defaultDpiX(),
                            image.getDpiY() / FontMath.defaultDpiY())
                            .createTransformedShape(imageBounds.toShape()).getBounds2D();
            imageBounds = new RectF(rect);
        }

        float left = imageBounds.getX();
        float top = imageBounds.getY();
        float width = imageBounds.getWidth();
        float height = imageBounds.getHeight();

        // When both the context unit and the source unit are pixel units, size scales by the
        // context scale over the image DPI: 100 pixels with getScaleX 96 and image DPI 192 give
        // 50.
        if (FontMath.isPixelUnit(context.getAlpha()) && FontMath.isPixelUnit(srcUnit))
        {
            destWidth = excessWidth * (context.getScaleX() / image.getDpiX());
            destHeight = excessHeight * (context.getScaleY() / image.getDpiY());
        }
        else if (FontMath.isPixelUnit(srcUnit))
        {
            // Pixel source in a non-pixel context unit: the pixel length is converted into the
            // context unit using the image's own DPI.
            destWidth =
                    (float) FontMath.convertLength(
                            2, 
                            context.getAlpha(), 
                            excessWidth, 
                            image.getDpiX(),
                            context.getScaleX());
            destHeight =
                    (float) FontMath.convertLength(
                            2, 
                            context.getAlpha(), 
                            excessHeight, 
                            image.getDpiY(), 
                            context.getScaleY());
        }
        else
        {
            // Non-pixel source: the length is converted at the default DPI, since the image DPI
            // was already applied to imageBounds above.
            destWidth = 
                    (float) FontMath.convertLength(
                            2, 
                            context.getAlpha(), 
                            excessWidth,
                            FontMath.defaultDpiX(), 
                            context.getScaleX());

            destHeight =
                    (float) FontMath.convertLength(
                            2, 
                            context.getAlpha(), 
                            excessHeight,
                            FontMath.defaultDpiY(), 
                            context.getScaleY());
        }

        if (context.getAlpha() != 1)
        {
            destWidth /= context.getWidth();
            destHeight /= context.getWidth();
        }

        // Corners in drawing order: top-left, top-right, bottom-left.
        FloatPoint[] destPoints = {
                new FloatPoint(x, y), 
                new FloatPoint(x + destWidth, y),
                new FloatPoint(x, y + destHeight) };

        // Built without the source mapping, so it maps these world points to device pixels and
        // snapping yields device-aligned offsets.
        RenderTransform renderingTransform = createTransformFor(destPoints, imageBounds, false);

        // Any rotation in the device mapping disables snapping; the offsets are still computed but
        // the unsnapped points and bounds are drawn.
        boolean shouldSkipAdherence =
                (renderingTransform.getTransform().getType() & AffineTransform.TYPE_MASK_ROTATION) != 0;

        float[] adherenceP1 = snapToPixel(destPoints[0].getX(), destPoints[0].getY(), renderingTransform.copy());
        float adjustX = adherenceP1[0];
        float adjustY = adherenceP1[1];

        // The first corner's offset is converted from destination units back into image pixels so
        // the source rectangle's origin moves by the same visible amount.
        float[] scaledA1 = scaleToImage(adjustX, adjustY, image);
        float scaledAdjustX1 = scaledA1[0];
        float scaledAdjustY1 = scaledA1[1];

        float[] adherenceP2 = snapToPixel(destPoints[1].getX(), destPoints[1].getY(), renderingTransform.copy());
        // Offsets of the second and third corners are taken relative to the first: first offset
        // 0.4 and second 0.7 give 0.3, so the new second corner sits at its old x plus 0.7.
        float adjustX2 = adherenceP2[0] - adjustX;
        float adjustY2 = adherenceP2[1] - adjustY;

        float[] adherenceP3 = snapToPixel(destPoints[2].getX(), destPoints[2].getY(), renderingTransform.copy());
        float adjustX3 = adherenceP3[0] - adjustX;
        float adjustY3 = adherenceP3[1] - adjustY;

        float[] scaledA2 = scaleToImage(adjustX2, adjustY2, image);
        float scaledX2 = scaledA2[0];

        float[] scaledA3 = scaleToImage(adjustX3, adjustY3, image);
        float scaledY3 = scaledA3[1];

        // The source rectangle grows by the converted relative offsets and the points move by
        // their device offsets, keeping the image scale consistent with the snapped parallelogram.
        if (shouldSkipAdherence == false)
        {
            imageBounds = new RectF(left + scaledAdjustX1, top + scaledAdjustY1, width + scaledX2, height + scaledY3);
            destPoints = new FloatPoint[]{
                    new FloatPoint(x + adjustX, y + adjustY),
                    new FloatPoint(x + adjustX + destWidth + adjustX2, y + adjustY),
                    new FloatPoint(x + adjustX, y + adjustY + destHeight + adjustY3) };
        }

        // false for preserveTransform lets drawClipped resample a bitmap that ends up drawn
        // smaller than its source.
        ImageBase renderable = ensureRenderable(image);
        drawMappedNoAttrs(renderable, destPoints, imageBounds, 2, true, false);
    }

    public void drawRectWithBounds(ImageBase image, IntRect srcRect, int dx, int dy, int dwidth, int dheight, int srcUnit)
    {
        drawRectToRect(image, srcRect.copy(), new IntRect(dx, dy, dwidth, dheight), srcUnit);
    }

    public void drawRectWithBoundsF(ImageBase image, IntRect srcRect, float dx, float dy, float dwidth, float dheight, int srcUnit)
    {
        drawRectToRectF(image, RectF.fromIntRect(srcRect), new RectF(dx, dy, dwidth, dheight), srcUnit);
    }

    public void drawRectWithAttrs(ImageBase image, IntRect srcRect, int dx, int dy, int dwidth, int dheight, int srcUnit, ImageSettings imageAttrs)
    {
        drawPointsWithFlag(
                image,
                FloatPoint.fromIntPoints(new IntPoint[] {
                        new IntPoint(srcRect.getX(), srcRect.getY()),
                        new IntPoint(srcRect.getX() + srcRect.getWidth(), srcRect.getY()),
                        new IntPoint(srcRect.getX(), srcRect.getY() + srcRect.getHeight()) }),
                new RectF(dx, dy, dwidth, dheight),
                srcUnit,
                imageAttrs,
                true);
    }

    public void drawRectWithAttrsF(ImageBase image, IntRect srcRect, float dx, float dy, float dwidth, float dheight, int srcUnit, ImageSettings imageAttrs)
    {
        drawPointsToRectFAttrs(image, new FloatPoint[]{
                new FloatPoint(srcRect.getX(), srcRect.getY()),
                new FloatPoint(srcRect.getX() + srcRect.getWidth(), srcRect.getY()),
                new FloatPoint(srcRect.getX(), srcRect.getY() + srcRect.getHeight()) },
                new RectF(dx, dy, dwidth, dheight), srcUnit, imageAttrs);
    }

    //region DrawCallback
    public void drawPointsCallback(ImageBase image, IntPoint[] destPoints, IntRect srcRect,
            int srcUnit, ImageSettings imageAttributes, Canvas2.AsyncDrawOperation callback)
    {
        // None of the callback overloads draws anything; each throws NotImplementedException on
        // any input.
        throw new NotImplementedException();
    }

    public void drawMappedCallback(ImageBase image, FloatPoint[] destPoints, RectF srcRect,
            int srcUnit, ImageSettings imageAttributes, Canvas2.AsyncDrawOperation callback)
    {
        throw new NotImplementedException();
    }

    public void drawPointsCallbackIndexed(ImageBase image, IntPoint[] destPoints, IntRect srcRect,
            int srcUnit, ImageSettings imageAttributes, Canvas2.AsyncDrawOperation callback, int state)
    {
        throw new NotImplementedException();
    }

    public void drawMappedCallbackIndexed(ImageBase image, FloatPoint[] destPoints, RectF srcRect,
            int srcUnit, ImageSettings imageAttributes, Canvas2.AsyncDrawOperation callback, int state)
    {
        throw new NotImplementedException();
    }

    public void drawRectCallback(ImageBase image, IntRect rect, int destX,
            int destY, int destWidth, int destHeight, int srcUnit,
            ImageSettings imageAttributes, Canvas2.AsyncDrawOperation callback)
    {
        throw new NotImplementedException();
    }

    public void drawRectCallbackF(ImageBase image, IntRect rect, float destX,
            float destY, float destWidth, float destHeight, int srcUnit,
            ImageSettings imageAttributes, Canvas2.AsyncDrawOperation callback)
    {
        throw new NotImplementedException();
    }

    public void drawRectCallbackPaint(ImageBase image, IntRect rect, int destX,
            int destY, int destWidth, int destHeight, int srcUnit,
            ImageSettings imageAttributes, Canvas2.AsyncDrawOperation callback, Handle callbackData)
    {
        throw new NotImplementedException();
    }

    public void drawRectCallbackPaintF(ImageBase image, IntRect rect, float destX,
            float destY, float destWidth, float destHeight, int srcUnit,
            ImageSettings imageAttributes, Canvas2.AsyncDrawOperation callback, Handle callbackData)
    {
        throw new NotImplementedException();
    }
    //endregion

    private void paintImage(ImageBase image, RenderTransform localTransform) {
        // Whatever clip is in place is replaced by its pixel-snapped copy; a null clip stays null
        // and leaves drawing unclipped.
        Shape clipPath = context.getGraphics2D().getClip();
        if (clipPath != null) {
            clipPath = snapArea(new Area(clipPath));
        }
        context.getGraphics2D().setClip(clipPath);

        // Metafiles replay themselves through the context with the composed transform; no bitmap
        // path below applies to them.
        if (image instanceof Metafile2)
            ((Metafile2) image).playWithTransform(context, localTransform.getTransform());
        else {
            // A NaN determinant means the transform holds NaN terms; a default RenderTransform is
            // used instead so drawImage does not get an unusable matrix.
            if(Double.isNaN(localTransform.getTransform().getDeterminant()))
                localTransform = new RenderTransform();

            // Whether the context's own target image has the reserved flag picks the path: with
            // it, Graphics2D maps the frame directly; without it, the image is pre-transformed
            // with bicubic filtering and drawn at the origin.
            if (ImageBase.hasReservedFlag(context.image.getPixelFormat()))
            {

                context.getGraphics2D().drawImage(
                        image.getFrames().getCurrent().getImage(),
                        localTransform.getTransform(),
                        null);
            }
            else {
                // This branch casts to Bitmap2, so any non-metafile image reaching it must be a
                // Bitmap2.
                BufferedImage transformedImage = new ImageRenderer(
                        localTransform.getTransform(), AffineTransformOp.TYPE_BICUBIC
                ).render(((Bitmap2) image).getSupportedFormats(), null);
                context.getGraphics2D().drawImage(transformedImage, null, 0, 0);
            }
        }
    }

    /**
     * Same corner order as used everywhere here: top-left, top-right, bottom-left.
     */
    private static FloatPoint[] rectToPoints(RectF srcRect)
    {
        return new FloatPoint[]{
                new FloatPoint(srcRect.getX(), srcRect.getY()),
                new FloatPoint(srcRect.getX() + srcRect.getWidth(), srcRect.getY()),
                new FloatPoint(srcRect.getX(), srcRect.getY() + srcRect.getHeight())
        };
    }

    /**
     * Reports whether applyEffects would change anything. For each effect the frame state with
     * index 1 is used when it sets that effect, otherwise the state with index 0; null settings or
     * a null index-1 state give false.
     */
    private boolean hasImageEffects(ImageSettings imageAttrs)
    {
        if (imageAttrs == null)
        {
            return false;
        }

        ImageSettings.FrameState currentStateAttrs = imageAttrs.getState(1);
        if (currentStateAttrs == null) return false;
        ImageSettings.FrameState defaultStateAttrs = imageAttrs.getState(0);

        ImageSettings.FrameState palleteAttrs;
        if (currentStateAttrs.palette != null && currentStateAttrs.palette.length > 0)
        {
            palleteAttrs = currentStateAttrs;
        }
        else
        {
            palleteAttrs = defaultStateAttrs;
        }

        ImageSettings.FrameState gammaAttrs;
        if (currentStateAttrs.gamma != 0)
        {
            gammaAttrs = currentStateAttrs;
        }
        else
        {
            gammaAttrs = defaultStateAttrs;
        }

        ImageSettings.FrameState colorRangeAttrs;
        if (!currentStateAttrs.highColor.isEmpty() && !currentStateAttrs.lowColor.isEmpty())
        {
            colorRangeAttrs = currentStateAttrs;
        }
        else
        {
            colorRangeAttrs = defaultStateAttrs;
        }

        ImageSettings.FrameState imageAdjustAttrs;
        if (currentStateAttrs.image != null)
        {
            imageAdjustAttrs = currentStateAttrs;
        }
        else
        {
            imageAdjustAttrs = defaultStateAttrs;
        }

        // Brightness and disposal are read from the index-1 state only; the other effects may come
        // from either state.
        if ((palleteAttrs.palette != null && palleteAttrs.palette.length > 0) ||
                gammaAttrs.gamma != 0 ||
                currentStateAttrs.brightnessEnabled ||
                currentStateAttrs.disposalSet ||
                (!currentStateAttrs.highColor.isEmpty() && !currentStateAttrs.lowColor.isEmpty()) ||
                imageAdjustAttrs.image != null)
        {
            return true;
        }
        if (!colorRangeAttrs.lowColor.isEmpty() && !colorRangeAttrs.highColor.isEmpty())
        {
            return true;
        }
        if (imageAdjustAttrs.image != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Copies the bitmap's pixel bytes, treats them as four bytes per pixel in blue, green, red,
     * alpha order with rows stride bytes apart, and applies in fixed order: palette remap, gamma,
     * brightness threshold, CMYK channel extraction, color-range keying and color matrix. Each
     * stage sees the previous stage's output. When anything changed, imageData receives the new
     * bytes.
     */
    private void applyEffects(Bitmap2 image, Ref2<Handle> imageData,
            ImageSettings imageAttrs)
    {
        RasterData debug =
                null;

        // Runs before the argument check, so the default color provider is reset even when nothing
        // is processed.
        Color2.defaultProvider.reset();
        if (image == null || (imageData == null) || imageAttrs == null)
            return;

        // State selection matches hasImageEffects, so both agree on which effects apply.
        ImageSettings.FrameState currentStateAttrs = imageAttrs.getState(1);
        if (currentStateAttrs == null) return;
        ImageSettings.FrameState defaultStateAttrs = imageAttrs.getState(0);

        ImageSettings.FrameState palleteAttrs;
        if (currentStateAttrs.palette != null && currentStateAttrs.palette.length > 0)
        {
            palleteAttrs = currentStateAttrs;
        }
        else
        {
            palleteAttrs = defaultStateAttrs;
        }

        ImageSettings.FrameState gammaAttrs;
        if (currentStateAttrs.gamma != 0)
        {
            gammaAttrs = currentStateAttrs;
        }
        else
        {
            gammaAttrs = defaultStateAttrs;
        }

        ImageSettings.FrameState colorRangeAttrs;
        if (!currentStateAttrs.highColor.isEmpty() && !currentStateAttrs.lowColor.isEmpty())
        {
            colorRangeAttrs = currentStateAttrs;
        }
        else
        {
            colorRangeAttrs = defaultStateAttrs;
        }

        ImageSettings.FrameState imageAdjustAttrs;
        if (currentStateAttrs.image != null)
        {
            imageAdjustAttrs = currentStateAttrs;
        }
        else
        {
            imageAdjustAttrs = defaultStateAttrs;
        }

        if ((palleteAttrs.palette != null && palleteAttrs.palette.length > 0) ||
                gammaAttrs.gamma != 0 ||
                currentStateAttrs.brightnessEnabled ||
                currentStateAttrs.disposalSet ||
                (!colorRangeAttrs.highColor.isEmpty() && !colorRangeAttrs.lowColor.isEmpty()) ||
                imageAdjustAttrs.image != null)
        {
            // The pixel bytes are read from the bitmap, then copied into a second bitmap wrapping
            // the image's current frame; the effect loops below read and write that copy's raster.
            IntRect rect = new IntRect(0, 0, image.getWidth22(), image.getHeight20());

            RasterData bi =
                    image.lockRegion(rect,
                            3, 2498570);
            // imageData gets the unmodified bytes first; if no stage sets modified, these are what
            // the caller receives.
            imageData.value = bi.getData();

            Bitmap2 debugBitmap = new Bitmap2(ImageBase.wrap(
                    image.getCurrentFrame().getImage(),
                    image.getImageFormat(), image.getPixelFormat()));
            debug = debugBitmap.lockRegion(rect, 3, 2498570);
            bi.copyTo(debug);

            debugBitmap.unlockRegion(debug);

            image.unlockRegion(bi);
        }

        boolean modified = false;
        RasterData raster = debug;
        //get bitmap pixel data
        byte[] colorData = raster != null ? (byte[])raster.getData().getValue().toBytes() : null;

        //apply effects of PaletteAttr
        if (palleteAttrs.palette != null)
        {
            // Each palette entry is tested against the pixel as it was before any entry in this
            // pass, because currentPixel is not refreshed; when several entries match, the last
            // one wins. All four bytes, alpha included, must match.
            int position = 0;
            int[] currentPixel = new int[4];
            for (int y = 0; y < raster.getHeight(); ++y)
            {
                int pixelPosition = position;
                for (int x = 0; x < raster.getWidth(); ++x)
                {
                    currentPixel[0] = colorData[pixelPosition];
                    currentPixel[1] = colorData[pixelPosition + 1];
                    currentPixel[2] = colorData[pixelPosition + 2];
                    currentPixel[3] = colorData[pixelPosition + 3];

                    for (int i = 0; i < palleteAttrs.palette.length; i++)
                    {
                        Color2 debugSourceColor = palleteAttrs.palette[i].getSource();
                        Color2 debugTargetColor = palleteAttrs.palette[i].getTarget();

                        if ((currentPixel[0] & 0xFF) == (debugSourceColor.getBlue() & 0xFF) &&
                                (currentPixel[1] & 0xFF) == (debugSourceColor.getGreen() & 0xFF) &&
                                (currentPixel[2] & 0xFF) == (debugSourceColor.getRed() & 0xFF) &&
                                (currentPixel[3] & 0xFF) == (debugSourceColor.getAlpha() & 0xFF))
                        {
                            colorData[pixelPosition] = debugTargetColor.getBlue();
                            colorData[pixelPosition + 1] = debugTargetColor.getGreen();
                            colorData[pixelPosition + 2] = debugTargetColor.getRed();
                            colorData[pixelPosition + 3] = debugTargetColor.getAlpha();
                            modified = true;
                        }
                    }
                    pixelPosition = pixelPosition + 4;
                }

                position = position + raster.getStride();
            }
        }

        //apply effects of GammaAttr
        if (gammaAttrs != null && gammaAttrs.gamma > 0 && gammaAttrs.gamma != 1f)
        {
            // Gamma is applied only for a value above zero and not equal to 1, and
            // FontMath.scaleChannel is applied to all four bytes, alpha included.
            double gamma = gammaAttrs.gamma;
            modified = true;

            int position = 0;

            for (int y = 0; y < raster.getHeight(); ++y)
            {
                int pixelPosition = position;
                for (int x = 0; x < raster.getWidth(); ++x)
                {
                    colorData[pixelPosition] = (byte)FontMath.scaleChannel(colorData[pixelPosition], gamma);
                    colorData[pixelPosition + 1] = (byte)FontMath.scaleChannel(colorData[pixelPosition + 1], gamma);
                    colorData[pixelPosition + 2] = (byte)FontMath.scaleChannel(colorData[pixelPosition + 2], gamma);
                    colorData[pixelPosition + 3] = (byte)FontMath.scaleChannel(colorData[pixelPosition + 3], gamma);
                    pixelPosition = pixelPosition + 4;
                }

                position = position + raster.getStride();
            }
        }


        //apply effects of BrightlessAttr
        if (currentStateAttrs.brightnessEnabled)
        {
            // Only the fractional part of brightness sets the threshold, and negatives wrap: 0.25
            // gives 63.75, -0.25 gives 0.75 and so 191.25. A positive whole number gives 255, so
            // every color byte becomes 0.
            float whole = currentStateAttrs.brightness - (int)currentStateAttrs.brightness;

            if (whole < 0)
            {
                whole = 1 + whole;
            }

            float threshold = whole * 255f;
            if (whole == 0 && currentStateAttrs.brightness > 0)
                threshold = 255;

            modified = true;

            int i = 0;

            for (int y = 0; y < raster.getHeight(); ++y)
            {
                int pixelPosition = i;
                for (int x = 0; x < raster.getWidth(); ++x)
                {
                    // Each color byte becomes 255 when above the threshold and 0 otherwise; the
                    // alpha byte is left as is.
                    colorData[pixelPosition] = (byte)((colorData[pixelPosition] & 0xFF) > threshold ? 255 : 0);
                    colorData[pixelPosition + 1] = (byte)((colorData[pixelPosition + 1] & 0xFF) > threshold ? 255 : 0);
                    colorData[pixelPosition + 2] = (byte)((colorData[pixelPosition + 2] & 0xFF) > threshold ? 255 : 0);
                    pixelPosition = pixelPosition + 4;
                }

                i = i + raster.getStride();
            }
        }

        //apply effects of DisposalAttr
        if (currentStateAttrs.disposalSet)
        {
            modified = true;
            // Pixels are transformed from the built-in RGB profile to either the profile file
            // named by label or the built-in SWOP profile.
            Stream2 inputStream = IccProfiles.rgbProfile().openStream();
            Stream2 outputStream;

            // A label that is not an absolute path to an existing regular file throws
            // NotImplementedException before any pixel is changed.
            if(currentStateAttrs.label != null){
                File labelFile = new File(currentStateAttrs.label);
                if(!labelFile.isFile() || !labelFile.isAbsolute() || !labelFile.exists()){
                    throw new NotImplementedException("File path is not exist or is not absolute. Color-profile's filepath must be absolute.");
                }
                outputStream  = new FileStream2(currentStateAttrs.label, 3);
            } else {
                outputStream = IccProfiles.swopProfile().openStream();
            }


            ColorTransform2 colorTransform = new ColorTransform2(inputStream, outputStream);

            int position = 0;
            int rows = raster.getHeight();
            int columns = raster.getWidth();
            for (int y = 0; y < rows; y++)
            {
                int pixelPosition = position;
                for (int x = 0; x < columns; x++)
                {
                    // Bytes are passed as alpha, red, green, blue, in that order, to produce a
                    // CMYK color.
                    CmykColor pixel = ColorConverter2.fromComponentsWithTransform(
                            (int)(colorData[pixelPosition + 3] & 0xFF),
                            (int)(colorData[pixelPosition + 2] & 0xFF),
                            (int)(colorData[pixelPosition + 1] & 0xFF),
                            (int)(colorData[pixelPosition] & 0xFF), colorTransform);

                    // disposal 0 to 3 picks cyan, magenta, yellow or black; any other value leaves
                    // value 0, which turns the pixel white.
                    float value = 0;
                    if (currentStateAttrs.disposal == 0)
                    {
                        value = (float)(pixel.getCyan() & 0xFF) / 255f;
                    }
                    else if (currentStateAttrs.disposal == 1)
                    {
                        value = (float)(pixel.getMagenta() & 0xFF) / 255f;
                    }
                    else if (currentStateAttrs.disposal == 2)
                    {
                        value = (float)(pixel.getYellow() & 0xFF) / 255f;
                    }
                    else if (currentStateAttrs.disposal == 3)
                    {
                        value = (float)(pixel.getBlack() & 0xFF) / 255f;
                    }

                    // The chosen ink amount becomes an inverted grey: full ink (255) gives 0, no
                    // ink gives 255, written to blue, green and red with alpha kept.
                    byte rgb = (byte)((1f - value) * 255f);
                    colorData[pixelPosition] = rgb;
                    colorData[pixelPosition + 1] = rgb;
                    colorData[pixelPosition + 2] = rgb;
                    pixelPosition = pixelPosition + 4;
                }
                position = position + raster.getStride();
            }
        }

        //apply effects of ColorRangeAttr
        int[] color = new int[4];
        // Both range colors must be non-empty. A pixel whose blue, green and red all lie within
        // the inclusive low to high bounds gets alpha 0; the other bytes are kept.
        if (!colorRangeAttrs.lowColor.isEmpty() && !colorRangeAttrs.highColor.isEmpty())
        {
            int lowB = colorRangeAttrs.lowColor.getBlue() & 0xFF;
            int highB = colorRangeAttrs.highColor.getBlue() & 0xFF;
            int lowG = colorRangeAttrs.lowColor.getGreen() & 0xFF;
            int highG = colorRangeAttrs.highColor.getGreen() & 0xFF;
            int lowR = colorRangeAttrs.lowColor.getRed() & 0xFF;
            int highR = colorRangeAttrs.highColor.getRed() & 0xFF;

            int rows = debug.getHeight();
            int columns = debug.getWidth();
            for (int i = 0; i < rows; ++i)
            {
                for (int j = 0; j < columns; ++j)
                {
                    // Reads from the copy's raster, not from colorData, so pixels are tested
                    // against the copy's values instead of what earlier stages wrote.
                    debug.readPixels(j, i, color);

                    int b = color[0] & 0xFF;
                    int g = color[1] & 0xFF;
                    int r = color[2] & 0xFF;

                    if (b >= lowB && b <= highB && g >= lowG && g <= highG && r >= lowR && r <= highR)
                    {
                        colorData[(i * columns + j) * 4 + 3] = 0;
                    }
                }
            }

            modified = true;
        }

        //apply effects of ImageAdjustAttr
        if (imageAdjustAttrs.image != null)
        {
            // mask 0 uses the image matrix for every pixel. With a nonzero mask, grey pixels
            // (blue, green and red equal) are skipped when mask is 1 and use mask2 otherwise;
            // colored pixels use the image matrix.
            int position = 0;
            int rgbm = imageAdjustAttrs.mask;

            int rows = raster.getHeight();
            int columns = raster.getWidth();
            for (int y = 0; y < rows; ++y)
            {
                int pixelPosition = position;
                for (int x = 0; x < columns; ++x)
                {
                    int oldB = colorData[pixelPosition] & 0xFF;
                    int oldG = colorData[pixelPosition + 1] & 0xFF;
                    int oldR = colorData[pixelPosition + 2] & 0xFF;
                    int oldA = colorData[pixelPosition + 3] & 0xFF;
                    ColorMatrix2 matrix;

                    if ((rgbm != 0) && (oldB == oldG) && (oldB == oldR))
                    {
                        //dont apply to grayscale pixels
                        if (rgbm == 1)
                        {
                            pixelPosition = pixelPosition + 4;
                            continue;
                        }
                        else
                        {
                            matrix = imageAdjustAttrs.mask2;
                        }
                    }
                    else
                    {
                        matrix = imageAdjustAttrs.image;
                    }

                    // The matrix is applied as a row vector [R, G, B, A, 255] times the matrix, so
                    // column 3 yields alpha. Alpha is computed first and a truncated alpha of
                    // exactly 0 clears the whole pixel.
                    int a =
                            (int)(oldR * matrix.getM03() + oldG * matrix.getM13() + oldB * matrix.getM23() + oldA * matrix.getM33() + 255 * matrix.getM43());
                    if (a == 0)
                    {
                        colorData[pixelPosition] = 0;
                        colorData[pixelPosition + 1] = 0;
                        colorData[pixelPosition + 2] = 0;
                        colorData[pixelPosition + 3] = 0;
                        pixelPosition = pixelPosition + 4;
                    }
                    else
                    {
                        // Results are truncated toward zero, then clamped to 0..255. Example:
                        // identity with M40 0.5 on red 200 gives 327, clamped to 255.
                        int r =
                                (int)(oldR * matrix.getM00() + oldG * matrix.getM10() + oldB * matrix.getM20() + oldA * matrix.getM30() + 255 * matrix.getM40());
                        int g =
                                (int)(oldR * matrix.getM01() + oldG * matrix.getM11() + oldB * matrix.getM21() + oldA * matrix.getM31() + 255 * matrix.getM41());
                        int b =
                                (int)(oldR * matrix.getM02() + oldG * matrix.getM12() + oldB * matrix.getM22() + oldA * matrix.getM32() + 255 * matrix.getM42());

                        r = r > 255 ? 255 : r;
                        g = g > 255 ? 255 : g;
                        b = b > 255 ? 255 : b;
                        a = a > 255 ? 255 : a;

                        r = r < 0 ? 0 : r;
                        g = g < 0 ? 0 : g;
                        b = b < 0 ? 0 : b;
                        a = a < 0 ? 0 : a;

                        colorData[pixelPosition] = (byte)(b);
                        colorData[pixelPosition + 1] = (byte)(g);
                        colorData[pixelPosition + 2] = (byte)(r);
                        colorData[pixelPosition + 3] = (byte)(a);

                        pixelPosition = pixelPosition + 4;
                    }
                }
                position = position + raster.getStride();
            }


            modified = true;
        }

        // Only a changed buffer replaces the handle; otherwise the caller gets the bytes stored
        // when the bitmap was locked.
        if (modified)
        {
            //apply modifications to bitmap
            imageData.value = new Handle(BytesAdapter.wrap(colorData));
        }
    }

    /**
     * Deals with a source frame that runs past the image's right or bottom edge. With settings
     * frameIndex other than 4, a tiled bitmap replaces the image and the frame becomes its full
     * bounds. With 4, the part of the frame outside the image is filled with baseColor on the
     * context and the image is kept.
     */
    private Bitmap2 fitBitmapToBounds(Bitmap2 image,
            FloatPoint[] destPoints, RectF[] srcRect,
            ImageSettings imageAttrs)
    {
        if (imageAttrs == null)
            return image;

        RectF frame = srcRect[0];
        //checking whether the source rectangle exceeds the image bounds
        Rectangle2D rect = frame.toShape().getBounds2D();
        // A frame that lies fully inside the image returns the image unchanged, whatever the
        // settings.
        if ((rect.getX() + rect.getWidth() > image.getWidth22()) ||
                (rect.getY() + rect.getHeight() > image.getHeight20()))
        {
            if (imageAttrs.frameIndex != 4)
            {
                float rectLeft =
                        frame.getX() > image.getWidth22() ? image.getWidth22() % frame
                                .getX() : frame.getX();
                float rectTop =
                        frame.getY() > image.getHeight20() ? image.getHeight20() % frame
                                .getY() : frame.getY();
                float right = image.getHeight20() - rectTop;
                RectF tileRectangle = new RectF(0, rectTop, image.getWidth22(), right);
                IndexAction tile = new IndexAction(image, imageAttrs.frameIndex, tileRectangle);


                // A bitmap as wide as the frame plus its left offset is filled with the tiling
                // brush, then the frame-sized region starting at that offset is cut out, so tiling
                // starts at the requested position.
                float width = srcRect[0].getWidth() + rectLeft;
                float height = srcRect[0].getHeight();
                Bitmap2 tileImage = new Bitmap2(Math.round(width), Math.round(height));
                Canvas2 g2 = Canvas2.wrapGraphics(tileImage);
                g2.fillRectFloat(tile, 0, 0, width, height);

                image = tileImage.extractRegion(new IntRect(Math.round(rectLeft),
                        0, Math.round(srcRect[0].getWidth()), Math.round(srcRect[0].getHeight())));
                // The new bitmap holds exactly the requested area, so the source frame is reset to
                // its full bounds at the origin.
                srcRect[0] = new RectF(0, 0, image.getWidth22(), image.getHeight20());
            }
            else
            {
                if (imageAttrs.baseColor != null)
                {
                    // The outside area is mapped with the same source-to-destination transform
                    // used to draw the image, so the fill lines up with the drawn image; nothing
                    // is filled when baseColor is null.
                    RenderTransform localTransform = createTransform(destPoints, frame);
                    Region2 region = new Region2(frame.copy());
                    region.exclude(new IntRect(0, 0, image.getWidth22(), image.getHeight20()));
                    region.transform(localTransform);
                    context.fillArea(new SolidBrush2(imageAttrs.baseColor), region);
                }
            }
        }
        return image;
    }

    //region PathHelpers
    private Area quadArea(FloatPoint[] destPoints) {
        // Builds the clip parallelogram. The Graphics2D transform is switched to the
        // context-derived one so getClip reports the clip in that space, then put back.
        AffineTransform prevTransform = context.getGraphics2D().getTransform();
        AffineTransform path0T =
                FontMath.toAffineTransform(context);

        context.getGraphics2D().setTransform(path0T);

        Shape prevClip = context.getGraphics2D().getClip();
        GraphicsPath path = quadPath(destPoints);
        // The path is mapped only by the world transform. With no clip set, the area is returned
        // in that space; with a clip, it is also mapped by the previous Graphics2D transform and
        // intersected with the clip.
        Area area = new Area(path.getPath().toShape())
                .createTransformedArea(context.getTransformR().getTransform());
        if (prevClip != null) {
            area = area.createTransformedArea(prevTransform);
            area.intersect(new Area(prevClip));
        }

        context.getGraphics2D().setTransform(prevTransform);

        return area;
    }

    private GraphicsPath quadPath(FloatPoint[] destPoints)
    {
        //(P1+P2)-P0, "p0p1p3p2p0"
        FloatPoint p3 = new FloatPoint(destPoints[1].getX() + destPoints[2].getX() - destPoints[0].getX(),
                destPoints[1].getY() + destPoints[2].getY() - destPoints[0].getY());
        GraphicsPath path = new GraphicsPath();
        // Example: (0,0), (10,0), (0,5) give the fourth corner (10,5) and the outline (0,0),
        // (10,0), (10,5), (0,5).
        path.addPolyline(new FloatPoint[]{destPoints[0], destPoints[1], p3, destPoints[2]});
        path.closeIfOpen();

        return path;
    }
    //endregion

    private static RenderTransform adjustTransform(ImageBase image,
            RenderTransform localTransform, boolean adjustX,
            boolean adjustY) {
        // An identity transform is returned unchanged, without the half-pixel re-anchoring.
        if (localTransform.isIdentity())
            return localTransform;

        if (adjustX || adjustY) {
            // The shift is minus half of how far one diagonal source step (1,1) moves in device
            // space: m00 plus m01 for x and m11 plus m10 for y, applied with order code 1.
            float dx =
                    adjustX
                            ? -(float)(localTransform.getTransform().getScaleX() + localTransform.getTransform()
                            .getShearX()) / 2
                            : 0;
            float dy =
                    adjustY
                            ? -(float)(localTransform.getTransform().getScaleY() + localTransform.getTransform()
                            .getShearY()) / 2
                            : 0;
            localTransform.translateWithOrder(dx, dy, 1);
        }

        // The shifted transform maps the image's three corners, each is moved half a pixel down
        // and right, and a new transform from the image's pixel rectangle to those corners is
        // returned.
        FloatPoint[] destPoints = new FloatPoint[]{
                new FloatPoint(0, 0), 
                new FloatPoint(image.getWidth22(), 0),
                new FloatPoint(0, image.getHeight20())};

        localTransform.transform(destPoints);
        for (int i = 0; i < destPoints.length; ++i) {
            destPoints[i].setX(destPoints[i].getX() + 0.5f);
            destPoints[i].setY(destPoints[i].getY() + 0.5f);
        }

        return new RenderTransform(RectF.fromIntRect(new IntRect(0, 0, image
                .getWidth22(), image.getHeight20())), destPoints);
    }

    /**
     * Returns how far the point must move, in its own coordinates, for its transformed position to
     * reach the next whole pixel at or above it. If both transforms act as identity, x 3.2 gives
     * offset 0.8, x 3.0 gives 0 and x -1.5 gives 0.5.
     */
    private float[] snapToPixel(float x, float y, RenderTransform transform) {
        RenderTransform localTransform = transform.copy();
        FloatPoint[] points = new FloatPoint[]{new FloatPoint(x, y)};
        localTransform.transform(points);

        float xt = points[0].getX();
        float yt = points[0].getY();

        float adjustX = (float)Math.ceil(xt);
        float adjustY = (float)Math.ceil(yt);

        points = new FloatPoint[]{new FloatPoint(adjustX, adjustY)};
        // After reset the ceiled point is mapped again and the input point subtracted, giving the
        // offset returned.
        localTransform.reset();
        localTransform.transform(points);
        adjustX = points[0].getX();
        adjustY = points[0].getY();

        adjustX = adjustX - x;
        adjustY = adjustY - y;

        return new float[]{adjustX, adjustY};
    }

    /**
     * Turns a destination offset into image pixels: from the context unit to pixels at the context
     * scale against the default DPI, multiplied by the context width when the unit code is not 1,
     * and shrunk for images below the default DPI.
     */
    private float[] scaleToImage(float x, float y, ImageBase image) {
        x = (float)FontMath.convertLength(context.getAlpha(), 2, x, context.getScaleX(),
                FontMath.defaultDpiX());
        y = (float)FontMath.convertLength(context.getAlpha(), 2, y, context.getScaleY(),
                FontMath.defaultDpiY());

        if (context.getAlpha() != 1) {
            x *= context.getWidth();
            y *= context.getWidth();
        }

        if (image.getDpiX() < FontMath.defaultDpiX())
            x = x * (image.getDpiX() / FontMath.defaultDpiX());
        if (image.getDpiY() < FontMath.defaultDpiX())
            y = y * (image.getDpiY() / FontMath.defaultDpiX());

        return new float[]{x, y};
    }

    /**
     * Metafiles are returned as they are. For context format codes other than 2, 7 and 6 the
     * current frame is drawn unscaled at the origin into a new bitmap one pixel wider and taller
     * and that copy is returned; for those three codes the image is returned as is.
     */
    private ImageBase ensureRenderable(ImageBase image) {
        if (image instanceof Metafile2)
            return image;

        if ((context.formatCode.intValue() != 2)
                && (context.formatCode.intValue() != 7)
                && (context.formatCode.intValue() != 6))
        {
            Bitmap2 bitmap = new Bitmap2(image.getWidth22() + 1, image.getHeight20() + 1);
            Canvas2 graphics2 = Canvas2.wrapGraphics(bitmap);
            graphics2.getGraphics2D().drawImage(image.getCurrentFrame().getImage(), 
                    new AffineTransform(), null);
            // The graphics wrapper is disposed once the copy is drawn, so the returned bitmap
            // holds no open drawing surface.
            graphics2.dispose();

            return bitmap;
        }

        return image;
    }

    /**
     * Shrinks a Bitmap2 toward the requested size on the axes where that size is smaller,
     * depending on the context's format, join, mode, quality and antialiasing codes; otherwise
     * returns the image as is.
     */
    private ImageBase resizeImage(ImageBase image, RenderState state) 
    {
        int width = image.getCurrentFrame().getImage().getWidth(null);
        int height = image.getCurrentFrame().getImage().getHeight(null);
        // Ratios are target over the current frame's pixel size; a negative target width or height
        // is handled through the absolute values taken below.
        double scale = (double) state.getWidth() / width;
        double scaleY = (double) state.getHeight() / height;
        int horizScaleType = FontMath.clampScale(scale, 1);
        int vertScaleType = FontMath.clampScale(scaleY, 1);

        // True when the interpolation hint is anything other than nearest neighbor, including when
        // no hint is set.
        boolean nnInterpolationMode = context.getGraphics2D().getRenderingHints()
                .get(RenderingHints.KEY_INTERPOLATION) 
                        != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        double[] scaleF = new double[] {
                Math.abs(scale),
                Math.abs(scaleY)
        };

        boolean imageRender = 
                !((context.formatCode.intValue() == 1
                    && context.getJoin() == 3
                    && context.getMode() == 0) ||
                !(image instanceof Bitmap2) ||
                (horizScaleType != -1 && vertScaleType != -1) ||
                ((!nnInterpolationMode 
                || context.getJoin() == 3 
                || context.getJoin() == -1 
                || context.getMode() == -1) 
                && (!nnInterpolationMode 
                || context.getMode() == 0 
                || context.getMode() == -1)
                && (context.getQuality() != 3 
                || context.getJoin() != 3 
                || context.getMode() != 0)));

        // Format code 3 with antialiasing code 3 or 0 and mode 0 returns the image before any
        // resize check.
        if (context.formatCode.intValue() == 3
                && (context.getAntialiasing() == 3 
                    || context.getAntialiasing() == 0)
                && context.getMode() == 0)
        {
            return image;
        }

        if (imageRender || ((horizScaleType == -1 || vertScaleType == -1)
                && image instanceof Bitmap2
                && (scaleF[0] < 1 || scaleF[1] < 1)
                && context.getQuality() != 5
                && (context.getQuality() == 2
                || context.getQuality() == 7
                || context.getQuality() == 6))) 
        {
            // Only axes with a ratio below 1 shrink: a 200 by 100 image asked for 50 by 400 gives
            // ratios 0.25 and 4 and becomes 50 by 100. A truncated size of 0 on either axis skips
            // the resize.
            int newWidth = (int)(width * scaleF[0]);
            int newHeight = (int)(height * scaleF[1]);
            if (newWidth > 0 && newHeight > 0)
            {
                boolean scaleWidth = scaleF[0] < 1;
                boolean scaleHeight = scaleF[1] < 1;
                image =
                        scaleBitmap(image, scaleWidth ? newWidth : width, scaleHeight ? newHeight : height);
            }
        }
        return image;
    }
}
