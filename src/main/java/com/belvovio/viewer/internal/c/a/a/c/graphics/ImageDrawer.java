/*
 * Draws raster and metafile images through a Java2D-backed graphics wrapper. The public entry
 * points turn their arguments into a three-corner destination parallelogram and a source rectangle
 * in pixel units. Each corner is nudged so that it lands on a whole device pixel, and the result
 * goes to drawImageTransformed. That method builds a clip area from the parallelogram and hands a
 * composed image-to-device matrix to drawImageClipped, which may resample the image when it is
 * shrunk and then paints it. Metafiles go to graphics.drawRasterImage instead. renderImage can
 * first apply per-frame pixel effects from a FrameSet to a 32bpp ARGB copy of the image. Several
 * steps swap the native graphics transform and clip and then set them back, so call order inside a
 * draw matters.
 */
package com.belvovio.viewer.internal.c.a.a.c.graphics;

import com.belvovio.viewer.internal.buffers.CmykColor;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.cms.engine.icc.conversion.pipeline.color.model.api.ColorConverter2;
import com.belvovio.viewer.internal.buffers.IccProfiles;
import com.belvovio.viewer.internal.c.a.a.c.icc3.ColorPipeline;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.drawing.FillOperation;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.drawing.ImageBase;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.drawing.TextureBrush;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.geometry.LayoutMath;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.FrameSet;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.FrameSet.Frame;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.ImageData;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.images.MetafileImage;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.images.MetafileState;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;
import com.belvovio.viewer.internal.cache.slice.SliceKey;
import com.belvovio.viewer.internal.io.FileStream2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.metafile.MetafileRecord;
import com.belvovio.viewer.internal.c.a.a.c.misc.UniqueId;
import com.belvovio.viewer.internal.filter.blur.ImageSmoother;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.shapes.PathShape;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.collections2.Holder;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;

/**
 * Keeps no state of its own besides the wrapped graphics. Every draw reads that wrapper's current
 * matrix, scale factor, resolution, page scale and interpolation mode at call time, so results
 * follow whatever the caller last set on it.
 */
public class ImageDrawer {
    /**
     * Target of every draw. Its native Java2D transform and clip are changed during a draw and set
     * back afterwards, so it must not be shared by concurrent draws.
     */
    private final Java2DGraphics graphics;
    public ImageDrawer(Java2DGraphics graphics) {
        this.graphics = graphics;
    }
    /**
     * Places the image's top-left at the integer point; the drawn size comes from
     * drawImageScaled's resolution arithmetic, not from the raw pixel count.
     */
    public void drawImage2(ImageBase image, PointInt point) {
        drawImageAt(image, point.getX(), point.getY());
    }

    /**
     * destPoints[0], [1] and [2] receive the image's top-left, top-right and bottom-left corners;
     * the fourth corner is implied by the other three. Four points pass validation but then throw
     * NotImplementedException2.
     */
    public void drawImageToPoints(ImageBase image, PointF2[] destPoints) {
        if (image == null)
            throw new ArgumentNullException2("Value of 'image' cannot be null");

        if (destPoints == null)
            throw new ArgumentNullException2("Value of 'destPoints' cannot be null");

        int count = destPoints.length;
        if (count != 3 && count != 4)
            throw new ArgumentException2("Value of 'destPoints' is invalid");

        if (count > 3)
            throw new NotImplementedException2();

        // unit 2 is pixels
        RectangleF2 source = image.getRectangle(new int[] { 2 });
        float x = source.getX();
        float y = source.getY();
        float w = source.getWidth();
        float h = source.getHeight();
        Matrix2 matrix;
        Matrix2 srcM;
        // matrix is only the graphics matrix on top of the base transform, so it snaps the
        // destination corners in device space. srcM also maps the source rectangle onto the
        // parallelogram, so it snaps the source edges.
        matrix = computeTransform(destPoints, source, false);
        srcM = computeTransform(destPoints, source, true);
        // Each offset is how far a point must move in its own space so that, after the matrix, it
        // lands on the ceiling of its device coordinate. The copies keep the shared matrices
        // unchanged.
        float[] offset0 = transformPoint(destPoints[0].getX(), destPoints[0].getY(), matrix.copy());
        float dx0 = offset0[0];
        float dy0 = offset0[1];
        float[] offsetSrc = transformPoint(x, y, srcM.copy());
        float xdx = offsetSrc[0];
        float xdy = offsetSrc[1];
        float[] offset1 = transformPoint(destPoints[1].getX(), destPoints[1].getY(), matrix.copy());
        float dx1 = offset1[0];
        float dy1 = offset1[1];
        float[] offset3 = transformPoint(destPoints[2].getX(), destPoints[2].getY(), matrix.copy());
        float dx2 = offset3[0];
        float dy2 = offset3[1];
        float[] offsetW = transformPoint(x + w, y, srcM.copy());
        float wdx = offsetW[0];
        float wdy = offsetW[1];
        float[] offsetH = transformPoint(x, y + h, srcM.copy());
        float hdx = offsetH[0];
        float hdy = offsetH[1];
        // The left and top edges move by the top-left offset and the right and bottom edges move
        // by the offsets of (x+w, y) and (x, y+h). Hence width = w - xdx + wdx: with xdx 0.2 and
        // wdx 0.5 a width of 100 becomes 100.3.
        source = new RectangleF2(x + xdx, y + xdy, w - xdx + wdx, h - xdy + hdy);
        // Each destination corner moves by its own snap offset, so the parallelogram can change
        // shape slightly and not merely translate.
        destPoints = new PointF2[] {
                new PointF2(destPoints[0].getX() + dx0, destPoints[0].getY() + dy0),
                new PointF2(destPoints[1].getX() + dx1, destPoints[1].getY() + dy1), new PointF2(destPoints[2].getX() + dx2, destPoints[2].getY() + dy2),
        };
        // Source and corners are now in pixels (unit 2). fixOffset is true, which allows
        // fitTransform when the graphics reports rotated text.
        drawImageTransformed(image, destPoints, source, 2, true);
    }
    
    public void drawImageAt(ImageBase image, int x, int y) {
        drawImageAt(image, (float) x, (float) y);
    }
    
    /**
     * The whole image rectangle in pixels is the source; drawImageScaled works out the destination
     * size from image DPI and graphics resolution.
     */
    public void drawImageAt(ImageBase image, float x, float y) {
        if (image == null)
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        RectangleF2 rect = image.getRectangle(new int[] { 2 });
        // Passes a copy of the rectangle, so changes made further down do not reach the image's
        // own rectangle object.
        drawImageScaled(image, x, y, rect.copy(), 2);
    }
    
    /**
     * The three corners are built from srcRect, and destRect is passed on as the region
     * renderImage reads from the image. No FrameSet is given, so no pixel effects run.
     */
    public void drawImageInRect(ImageBase image, RectangleF2 srcRect, RectangleF2 destRect, int srcUnit) {
        PointF2[] destPoints = new PointF2[] {
                new PointF2(srcRect.getX(), srcRect.getY()),
                new PointF2(srcRect.getX() + srcRect.getWidth(), srcRect.getY()),
                new PointF2(srcRect.getX(), srcRect.getY() + srcRect.getHeight()),
        };
        // Same path as drawImageMapped and drawImageWithEffects, but renderImage is called
        // directly.
        renderImage(image, destPoints, destRect, srcUnit, null, true);
    }

    /**
     * Forwards with a null FrameSet, so no effects are applied.
     */
    public void drawImageMapped(ImageBase image, PointF2[] destPoints, RectangleF2 destRect, int srcUnit) {
        drawImageWithEffects(image, destPoints, destRect, srcUnit, null);
    }

    public void drawImageRect(ImageBase image, int x, int y, int width, int height) {
        drawImageRect(image, (float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Builds the axis-aligned parallelogram (x, y), (x+width, y), (x, y+height). A negative width
     * or height mirrors the image along that axis.
     */
    public void drawImageRect(ImageBase image, float x, float y, float width, float height) {
        if (image == null)
            throw new ArgumentNullException2("Value of 'image' cannot be null");

        PointF2[] destPoints = {
                new PointF2(x, y),
                new PointF2(x + width, y),
                new PointF2(x, y + height),
        };
        drawImageToPoints(image, destPoints);
    }

    /**
     * Only entry point that takes a FrameSet, so effects and canvas clipping can happen only
     * through this method.
     */
    public void drawImageWithEffects(ImageBase image, PointF2[] destPoints, RectangleF2 destRect, int srcUnit, FrameSet frameProperties) {
        drawImageInternal(image, destPoints, destRect, srcUnit, frameProperties, true);
    }

    /**
     * Validates the corners, converts the source rectangle to pixels, applies DPI and frame
     * effects, snaps the corners, and then delegates. srcUnit 1 is rejected because the source
     * rectangle cannot be given in the display unit.
     */
    private void renderImage(ImageBase image, PointF2[] destPoints, RectangleF2 destRect, int srcUnit, FrameSet frameProperties, boolean fixOffset) {
        if (image == null)
            throw new ArgumentNullException2("Value of 'image' cannot be null");

        if (destPoints == null)
            throw new ArgumentNullException2("Value of 'destPoints' cannot be null");

        int count = destPoints.length;
        if (count != 3 && count != 4)
            throw new ArgumentException2("Value of 'destPoints' is invalid");

        if (count > 3)
            throw new NotImplementedException2();

        // unit 1 is the display unit
        if (srcUnit == 1)
            throw new ArgumentException2("Invalid parameter", "srcUnit");

        // Metafiles skip unit conversion, effects and snapping. The handler puts each record back
        // into the image with the target graphics and returns true for every record, and the
        // method then returns.
        if (image instanceof MetafileImage) {
            graphics.drawRasterImage((MetafileImage) image, destPoints, destRect, srcUnit, new Graphics2.GraphicsHandler() {
                @Override
                public boolean handle(MetafileImage image, MetafileRecord record, Graphics2 graphics2, MetafileState state) {
                    image.insertRecord(record.getType(), record, graphics2);
                    return true;
                }
            });
            return;
        }

        // Converts destRect from srcUnit to pixels (unit 2). It is still the region read from the
        // image, and the rest of the method treats it as the natural source bounds.
        RectangleF2 destNatural = DpiDefaults.convertRect(srcUnit, 2, destRect);

        // For non-pixel units the rectangle is scaled by the image DPI over the default DPI; an
        // image at twice the default resolution doubles the rectangle. The bounding box of the
        // transformed shape becomes the new rectangle.
        if (!DpiDefaults.isPixelUnit(srcUnit)) {
            AffineTransform t = AffineTransform.getScaleInstance(
                    image.getDpiX() / DpiDefaults.getDpiDefaultX(),
                    image.getDpiY() / DpiDefaults.getDpiDefaultY());
            Shape tr = t.createTransformedShape(RectangleF2.toRectangleFloat(destNatural));
            destNatural = new RectangleF2(tr.getBounds2D());
        }

        // Effects and canvas clipping need a RasterImage2, so any other image is wrapped first.
        if (frameProperties != null) {
            if (!(image instanceof RasterImage2)) {
                image = new RasterImage2(image);
            }

            // The one-element array acts as an out-parameter: clipToCanvas may replace both the
            // bitmap and the rectangle, and destNatural must pick up the new rectangle.
            if (frameProperties.isInitialized()) {
                RectangleF2[] newBounds = new RectangleF2[] { destNatural };
                image = clipToCanvas((RasterImage2) image, destPoints, newBounds, frameProperties);
                destNatural = newBounds[0];
            }

            // The holder starts at UniqueId(0L). applyEffects fills it with pixel data, and a new
            // bitmap is built only when the holder ends up non-null and non-empty.
            if (needsEffects(frameProperties)) {
                Holder<UniqueId> pixels = new Holder<UniqueId>(new UniqueId(0L));
                applyEffects((RasterImage2) image, pixels, frameProperties);
                if (pixels.value != null && !pixels.value.isEmpty()) {
                    // The new bitmap keeps the source's size and resolution, so later DPI-based
                    // sizing is unchanged. It is locked read-write in ARGB so the effect bytes can
                    // be stored and the pixels then set back.
                    RasterImage2 modified = new RasterImage2(image.getWidth4(), image.getHeight4());
                    modified.setResolution(image.getDpiX(), image.getDpiY());
                    // read-write lock (3) in 32bpp ARGB (2498570)
                    PixelBuffer p = modified.lockBits(new Rectangle2(0, 0, modified.getWidth4(), modified.getHeight4()), 3, 2498570, true);
                    p.setPixelData(pixels.value);
                    modified.setPixels(p);
                    image = modified;
                }
            }
        }

        // Same corner and edge snapping as drawImageToPoints, now against the converted and
        // possibly effect-processed rectangle.
        float x = destNatural.getX();
        float y = destNatural.getY();
        float w = destNatural.getWidth();
        float h = destNatural.getHeight();
        Matrix2 matrix;
        Matrix2 srcM;
        matrix = computeTransform(destPoints, destNatural, false);
        srcM = computeTransform(destPoints, destNatural, true);
        float[] offset0 = transformPoint(destPoints[0].getX(), destPoints[0].getY(), matrix.copy());
        float dx0 = offset0[0];
        float dy0 = offset0[1];
        float[] offsetSrc = transformPoint(x, y, srcM.copy());
        float xdx = offsetSrc[0];
        float xdy = offsetSrc[1];
        float[] offset1 = transformPoint(destPoints[1].getX(), destPoints[1].getY(), matrix.copy());
        float dx1 = offset1[0];
        float dy1 = offset1[1];
        float[] offsetW = transformPoint(x + w, y, srcM.copy());
        float wdx = offsetW[0];
        float wdy = offsetW[1];
        float[] offset3 = transformPoint(destPoints[2].getX(), destPoints[2].getY(), matrix.copy());
        float dx2 = offset3[0];
        float dy2 = offset3[1];
        float[] offsetH = transformPoint(x, y + h, srcM.copy());
        float hdx = offsetH[0];
        float hdy = offsetH[1];
        destNatural = new RectangleF2(x + xdx, y + xdy, w - xdx + wdx, h - xdy + hdy);

        destPoints = new PointF2[] {
                new PointF2(destPoints[0].getX() + dx0, destPoints[0].getY() + dy0),
                new PointF2(destPoints[1].getX() + dx1, destPoints[1].getY() + dy1), new PointF2(destPoints[2].getX() + dx2, destPoints[2].getY() + dy2),
        };
        // Always passes unit 2, because destNatural is already in pixels; fixOffset comes from the
        // caller.
        drawImageTransformed(image, destPoints, destNatural, 2, fixOffset);
    }

    /**
     * Thin forwarder that keeps the fixOffset flag; drawImageWithEffects always passes true.
     */
    private void drawImageInternal(ImageBase image, PointF2[] destPoints, RectangleF2 destRect, int srcUnit, FrameSet frameProperties, boolean fixOffset) {
        renderImage(image, destPoints, destRect, srcUnit, frameProperties, fixOffset);
    }

    /**
     * Final stage shared by every path. It repeats the validation because it is package-visible
     * and can be called without the earlier checks.
     */
    void drawImageTransformed(ImageBase image, PointF2[] destPoints, RectangleF2 destRect, int srcUnit, boolean fixOffset) {
        if (image == null)
            throw new ArgumentNullException2("Value of 'image' cannot be null");

        if (destPoints == null)
            throw new ArgumentNullException2("Value of 'destPoints' cannot be null");

        int count = destPoints.length;
        if (count != 3 && count != 4)
            throw new ArgumentException2("Value of 'destPoints' is invalid");

        if (count > 3)
            throw new NotImplementedException2();

        if (srcUnit == 1)
            throw new ArgumentException2("Invalid parameter", "srcUnit");
        // Stays null for metafiles; raster images get a clip built from the parallelogram.
        Area destArea = null;

        if (image instanceof MetafileImage) {
            graphics.drawRasterImage((MetafileImage) image, destPoints, destRect, srcUnit, new Graphics2.GraphicsHandler() {
                @Override
                public boolean handle(MetafileImage image, MetafileRecord record, Graphics2 graphics2, MetafileState state) {
                    image.insertRecord(record.getType(), record, graphics2);
                    return true;
                }
            });
        } else {
            // The order matters: the source may be padded by prepareSource, the clip is built
            // under the current graphics state, and the matrix maps destRect exactly onto the
            // three corners.
            ImageBase preparedImage = prepareSource(image);
            destArea = buildDestArea(destPoints);
            Matrix2 matrix = new Matrix2(destRect, destPoints);
            drawImageClipped(preparedImage, destArea, matrix, fixOffset);
        }
    }

    /**
     * Draws with a caller-supplied mapping and no clip area, skipping every unit, DPI and snapping
     * step.
     */
    public void drawImageWithMatrix(ImageBase image, Matrix2 matrix, boolean fixOffset) {
        if (image == null)
            throw new ArgumentNullException2("Value of 'image' cannot be null");

        drawImageClipped(image, null, matrix, fixOffset);
    }

    /**
     * Saves the current transform and clip, works under the base transform, and restores both in
     * finally even when drawing throws. A non-invertible mapping is replaced by identity, so the
     * image is drawn unscaled rather than failing.
     */
    private void drawImageClipped(ImageBase image, Area area, Matrix2 matrix, boolean fixOffset) {
        Shape clip;
        AffineTransform vt = graphics.getNativeGraphics().getTransform();
        AffineTransform t = DpiDefaults.getBaseTransform(graphics);
        clip = graphics.getNativeGraphics().getClip();
        graphics.getNativeGraphics().setTransform(t);
        if (!matrix.isInvertible()) {
            matrix = Matrix2.IDENTITY.copy();
        }
        try {
            // The image matrix is combined with the graphics matrix and then with the base
            // transform, so the result maps image pixels straight to device space.
            matrix.concatenate(graphics.getMatrix(), 1);
            t = DpiDefaults.getBaseTransform(graphics);
            t.concatenate(matrix.getTransform());
            matrix = Matrix2.wrap(t);
            // Only when fixOffset is set and the graphics reports rotated text is the matrix
            // rebuilt by fitTransform with centering on both axes.
            if (fixOffset && graphics.isTextRotated()) {
                matrix = fitTransform(image, matrix, true, true);
            }
            // May return a downsampled copy; this is decided against the final device matrix, so
            // it uses the real on-screen scale.
            ImageBase bufferedImage = rasterizeSource(image, matrix);
            if (area != null) {
                // The area is set as the clip while the base transform is current, so it is read
                // in that space. The transform is then put back before painting.
                graphics.getNativeGraphics().setClip(area);
            }
            graphics.getNativeGraphics().setTransform(vt);
            paintImage(bufferedImage, matrix);
        } finally {
            graphics.getNativeGraphics().setTransform(vt);
            graphics.getNativeGraphics().setClip(clip);
        }
    }

    /**
     * Snaps every vertex of the area. Rounding to three decimals before ceil keeps float noise
     * from pushing a coordinate up a whole pixel: 10.0004 rounds to 10.000 and stays 10, while
     * 10.0006 rounds to 10.001 and becomes 11. An empty area is returned unchanged.
     */
    public Area normalizeArea(Area area) {
        VectorPath gp = VectorPath.of(area);
        if (area.isEmpty())
            return area;
        PointF2[] points = gp.getPoints();
        byte[] types = gp.getPointTypes();
        PointF2[] rounded = new PointF2[points.length];
        for (int i = 0; i < points.length; i++) {
            float x = points[i].getX();
            float y = points[i].getY();
            rounded[i] = new PointF2((float) Math.ceil(Math.round(x * 1000) / 1000f), (float) Math.ceil(Math.round(y * 1000) / 1000f));
        }
        // The original point types are reused, so move, line and close segments keep their
        // structure after the coordinates are snapped.
        VectorPath vectorPath = new VectorPath(rounded, types);
        PathShape path = vectorPath.getPath();
        return new Area(path);
    }

    /**
     * Defaults to mapping the source rectangle onto the corners.
     */
    private Matrix2 computeTransform(PointF2[] destPoints, RectangleF2 source) {
        return computeTransform(destPoints, source, true);
    }
    
    /**
     * With expectedBounds the source rectangle is mapped onto destPoints; otherwise identity is
     * used. A non-invertible result falls back to identity. The graphics matrix and the base
     * transform are then applied, so the result always maps into device space and can be inverted
     * by transformPoint in normal cases.
     */
    private Matrix2 computeTransform(PointF2[] destPoints, RectangleF2 source, boolean expectedBounds) {
        Matrix2 matrix;
        matrix = expectedBounds ? new Matrix2(source, destPoints) : Matrix2.IDENTITY.copy();
        if (!matrix.isInvertible()) {
            matrix = Matrix2.IDENTITY.copy();
        }
        matrix.concatenate(graphics.getMatrix(), 1);
        AffineTransform t = DpiDefaults.getBaseTransform(graphics);
        t.concatenate(matrix.getTransform());
        matrix = Matrix2.wrap(t);
        return matrix;
    }
    
    /**
     * Draws at (x, y) with a size worked out from resolutions. After conversion it snaps the
     * origin and the far edges to device pixels unless the transform rotates.
     */
    public void drawImageScaled(ImageBase image, float x, float y, RectangleF2 source, int srcUnit) {
        if (image == null)
            throw new ArgumentNullException2("Value of 'image' cannot be null");

        if (srcUnit == 1)
            throw new ArgumentException2("Invalid parameter", "srcUnit");

        // nw and nh are taken before the DPI scaling below, so the destination size uses the
        // unscaled pixel size while natural (the source region) may be scaled.
        RectangleF2 natural = DpiDefaults.convertRect(srcUnit, 2, source);
        float nx = x;
        float ny = y;
        float nw = natural.getWidth();
        float nh = natural.getHeight();

        if (!DpiDefaults.isPixelUnit(srcUnit)) {
            AffineTransform t = AffineTransform.getScaleInstance(
                    image.getDpiX() / DpiDefaults.getDpiDefaultX(),
                    image.getDpiY() / DpiDefaults.getDpiDefaultY());
            Shape tr = t.createTransformedShape(RectangleF2.toRectangleFloat(natural));
            natural = new RectangleF2(tr.getBounds2D());
        }

        float nsx = natural.getX();
        float nsy = natural.getY();
        float nsw = natural.getWidth();
        float nsh = natural.getHeight();
        float w;
        float h;

        // When both the graphics scale factor and srcUnit are pixel units, the size scales by
        // graphics resolution over image DPI: a 100-pixel-wide image at 72 DPI drawn at 144 DPI
        // becomes 200 wide. Otherwise convertDpi goes from pixels into the graphics scale-factor
        // unit, using the image DPI for pixel sources and the default DPI for the rest.
        if (DpiDefaults.isPixelUnit(graphics.getScaleFactor()) && DpiDefaults.isPixelUnit(srcUnit)) {
            w = nw * (graphics.getResolutionX() / image.getDpiX());
            h = nh * (graphics.getResolutionY() / image.getDpiY());
        } else if (DpiDefaults.isPixelUnit(srcUnit)) {
            w = (float) DpiDefaults.convertDpi(2, graphics.getScaleFactor(), nw, image.getDpiX(), graphics.getResolutionX());
            h = (float) DpiDefaults.convertDpi(2, graphics.getScaleFactor(), nh, image.getDpiY(), graphics.getResolutionY());
        } else {
            w = (float) DpiDefaults.convertDpi(2, graphics.getScaleFactor(), nw, DpiDefaults.getDpiDefaultX(), graphics.getResolutionX());
            h = (float) DpiDefaults.convertDpi(2, graphics.getScaleFactor(), nh, DpiDefaults.getDpiDefaultY(), graphics.getResolutionY());
        }

        // Any scale factor other than 1 also divides by the page scale. offsetPoint multiplies by
        // it to bring offsets back.
        if (graphics.getScaleFactor() != 1) {
            w /= graphics.getPageScale();
            h /= graphics.getPageScale();
        }

        PointF2[] destPoints = {
                new PointF2(nx, ny),
                new PointF2(nx + w, ny),
                new PointF2(nx, ny + h),
        };
        // As in renderImage, matrix snaps destination corners and srcM includes the
        // source-to-corner mapping. Only matrix is used for the rotation test and offsets here.
        Matrix2 matrix = computeTransform(destPoints, natural, false);
        Matrix2 srcM = computeTransform(destPoints, natural, true);
        // When the device transform rotates, no snapping is applied and the unsnapped corners and
        // natural rectangle are drawn as they are.
        boolean rotated = (matrix.getTransform().getType()
                & (AffineTransform.TYPE_QUADRANT_ROTATION | AffineTransform.TYPE_GENERAL_ROTATION)) != 0;

        float[] offset0 = transformPoint(destPoints[0].getX(), destPoints[0].getY(), matrix.copy());
        float dx0 = offset0[0];
        float dy0 = offset0[1];

        // Device offsets are converted back into source pixel units before being added to the
        // source rectangle.
        float[] nsOffset0 = offsetPoint(dx0, dy0, image);
        float nsdx0 = nsOffset0[0];
        float nsdy0 = nsOffset0[1];

        float[] offset1 = transformPoint(destPoints[1].getX(), destPoints[1].getY(), matrix.copy());
        // The offsets of corners 1 and 2 are taken relative to corner 0, so they measure how much
        // each edge length changes, not where the corner moves.
        float dx1 = offset1[0] - dx0;
        float dy1 = offset1[1] - dy0;

        float[] offset2 = transformPoint(destPoints[2].getX(), destPoints[2].getY(), matrix.copy());
        float dx2 = offset2[0] - dx0;
        float dy2 = offset2[1] - dy0;

        float[] nsOffset1 = offsetPoint(dx1, dy1, image);
        float nsdx1 = nsOffset1[0];
        float nsdy1 = nsOffset1[1];

        float[] nsOffset2 = offsetPoint(dx2, dy2, image);
        float nsdx2 = nsOffset2[0];
        float nsdy2 = nsOffset2[1];

        if (!rotated) {
            // The source origin moves by corner 0's converted offset and its size grows by the
            // relative edge changes. The destination corners x+dx0+w+dx1 reduce to x+w+offset1[0],
            // so each corner lands on its own snapped device position.
            natural = new RectangleF2(nsx + nsdx0, nsy + nsdy0, nsw + nsdx1, nsh + nsdy2);
            destPoints = new PointF2[] {
                    new PointF2(x + dx0, y + dy0), new PointF2(x + dx0 + w + dx1, y + dy0), new PointF2(x + dx0, y + dy0 + h + dy2),
            };
        }
        drawImageTransformed(image, destPoints, natural, 2, true);
    }

    /**
     * Before drawing, the current clip is snapped through normalizeArea. A transform with a NaN
     * determinant is swapped for a new default Matrix2 so drawImage receives usable numbers.
     */
    private void paintImage(ImageBase image, Matrix2 matrix) {
        Shape clip = graphics.getNativeGraphics().getClip();
        if (clip != null) {
            clip = normalizeArea(new Area(clip));
        }
        graphics.getNativeGraphics().setClip(clip);
        if (Double.isNaN(matrix.getTransform().getDeterminant())) {
            matrix = new Matrix2();
        }
        if (image instanceof MetafileImage) {
            ((MetafileImage) image).applyTransform(graphics, matrix.getTransform());
        } else {
            // Raster images are drawn with the image-to-device transform; makeOpaque then acts on
            // the wrapper's target bitmap, not on the source image.
            graphics.getNativeGraphics().drawImage(image.getCurrentFrame().getImage(), matrix.getTransform(), null);
            makeOpaque(graphics.image);
        }
    }

    /**
     * Acts only when the target bitmap has the 32bpp RGB native format and its BufferedImage is
     * TYPE_INT_RGB or TYPE_INT_BGR. It then ORs 0xFF000000 into every int so each pixel's top byte
     * is full; other formats and buffer types are left as they are.
     */
    private void makeOpaque(RasterImage2 bitmap) {
        // 139273 is the 32bpp RGB pixel format
        if (bitmap.getNativeFormat() == 139273) {
            BufferedImage image = RasterImage2.toBufferedImage(bitmap);
            if (image.getType() == BufferedImage.TYPE_INT_RGB || image.getType() == BufferedImage.TYPE_INT_BGR) {
                int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] |= 0xff000000;
                }
            }
        }
    }
    
    /**
     * Returns false for a null FrameSet or a missing frame 0. Otherwise it returns true when frame
     * 0 has non-empty segments, a non-zero scaleY, the hidden or selected flag, both extensions
     * and properties non-empty, or non-null matrix pixels. These are the same conditions that make
     * applyEffects copy the pixels.
     */
    private boolean needsEffects(FrameSet frameProperties) {
        if (frameProperties == null)
            return false;

        Frame frame0 = frameProperties.getFrame(0);
        if (frame0 == null)
            return false;

        Frame frame = frameProperties.getFrame(0);

        Frame segmentFrame = (frame0.segments != null && frame0.segments.length > 0) ? frame0 : frame;
        Frame gammaFrame = frame0.scaleY != 0 ? frame0 : frame;
        Frame colorKeyFrame = (!frame0.extensions.isEmpty() && !frame0.properties.isEmpty()) ? frame0 : frame;
        Frame matrixFrame = (frame0.pixels != null) ? frame0 : frame;

        if ((segmentFrame.segments != null && segmentFrame.segments.length > 0) || gammaFrame.scaleY != 0 ||
                frame0.hidden || frame0.selected ||
                (!frame0.extensions.isEmpty() && !frame0.properties.isEmpty()) || matrixFrame.pixels != null)
            return true;

        if (!colorKeyFrame.properties.isEmpty() && !colorKeyFrame.extensions.isEmpty())
            return true;
        if (matrixFrame.pixels != null)
            return true;
        return false;
    }
    
    /**
     * Copies the image into a clone with the same render parameters and format, then runs the
     * effects in a fixed order on the clone's locked ARGB bytes: color remap, gamma, threshold,
     * CMYK channel, color key and color matrix. Each effect sees the previous effect's output.
     * Every loop reads bytes as blue, green, red, alpha.
     */
    private void applyEffects(RasterImage2 image, Holder<UniqueId> modifiedRef, FrameSet frameProperties) {
        PixelBuffer operatingBits = null;
        if (image == null || modifiedRef == null || frameProperties == null)
            return;

        Frame frame0 = frameProperties.getFrame(0);
        if (frame0 == null)
            return;
        Frame frame = frameProperties.getFrame(0);

        Frame segmentFrame = (frame0.segments != null && frame0.segments.length > 0) ? frame0 : frame;
        Frame gammaFrame = frame0.scaleY != 0 ? frame0 : frame;
        Frame colorKeyFrame = (!frame0.extensions.isEmpty() && !frame0.properties.isEmpty()) ? frame0 : frame;
        Frame matrixFrame = (frame0.pixels != null) ? frame0 : frame;

        if ((segmentFrame.segments != null && segmentFrame.segments.length > 0) || gammaFrame.scaleY != 0 ||
                frame0.hidden || frame0.selected ||
                (!frame0.extensions.isEmpty() && !frame0.properties.isEmpty()) || matrixFrame.pixels != null) {
            Rectangle2 rect = new Rectangle2(0, 0, image.getWidth4(), image.getHeight4());
            // read-write lock (3) in 32bpp ARGB (2498570)
            PixelBuffer sourceBits = image.lockPixels(rect, 3, 2498570);
            // The holder first gets the unmodified source data, so the caller sees that data when
            // no effect ends up changing anything.
            modifiedRef.value = sourceBits.getPixelData();
            RasterImage2 modified = new RasterImage2(ImageCloner.copy(
                    image.getCurrentFrame().getImage(),
                    image.getRenderParams(),
                    image.getNativeFormat()
            ));
            operatingBits = modified.lockPixels(rect, 3, 2498570);
            // The source bytes are copied into the clone's locked buffer, and both buffers are
            // handed back through setPixels. pixels0 below is the clone's byte array, so the
            // source image itself is never edited.
            sourceBits.copyTo(operatingBits);
            modified.setPixels(operatingBits);
            image.setPixels(sourceBits);
        }

        boolean modifiedFlag = false;
        byte[] pixels0 = operatingBits != null ? (byte[]) operatingBits.getPixelData().getValue().getBytes() : null;

        // Each pixel is tested against every segment's from-color in order, and a match is
        // overwritten at once. A later segment can therefore match a color produced by an earlier
        // one: segments A→B then B→C turn A into C.
        if (segmentFrame.segments != null) {
            int offset = 0;
            int[] values = new int[4];
            for (int y = 0; y < operatingBits.getHeight(); y++) {
                int runningOffset = offset;
                for (int x = 0; x < operatingBits.getWidth(); x++) {
                    values[0] = pixels0[offset];
                    values[1] = pixels0[offset + 1];
                    values[2] = pixels0[offset + 2];
                    values[3] = pixels0[offset + 3];

                    for (int i = 0; i < segmentFrame.segments.length; i++) {
                        ArgbColor src = segmentFrame.segments[i].getFrom();
                        ArgbColor dest = segmentFrame.segments[i].getTo();

                        if ((values[0] & 0xFF) == (src.getBlue() & 0xFF) &&
                                (values[1] & 0xFF) == (src.getGreen() & 0xFF) &&
                                (values[2] & 0xFF) == (src.getRed() & 0xFF) &&
                                (values[3] & 0xFF) == (src.getAlpha() & 0xFF)) {
                            pixels0[offset] = dest.getBlue();
                            pixels0[offset + 1] = dest.getGreen();
                            pixels0[offset + 2] = dest.getRed();
                            pixels0[offset + 3] = dest.getAlpha();
                            modifiedFlag = true;
                        }
                    }
                    offset += 4;
                }
                // Rows start at multiples of the stride, so any padding at the end of a row is
                // skipped rather than processed.
                offset = runningOffset + operatingBits.getStride();
            }
        }

        // Runs only for a positive scaleY other than 1. Zero, negative and exactly 1 leave the
        // bytes alone, and alpha is adjusted along with the color bytes.
        if (gammaFrame != null && gammaFrame.scaleY > 0 && gammaFrame.scaleY != 1) {
            modifiedFlag = true;
            int runningOffset, offset = 0;
            for (int y = 0; y < operatingBits.getHeight(); y++) {
                runningOffset = offset;
                for (int x = 0; x < operatingBits.getWidth(); x++, offset += 4) {
                    pixels0[offset + 0] = (byte) DpiDefaults.applyGamma(pixels0[offset + 0], gammaFrame.scaleY);
                    pixels0[offset + 1] = (byte) DpiDefaults.applyGamma(pixels0[offset + 1], gammaFrame.scaleY);
                    pixels0[offset + 2] = (byte) DpiDefaults.applyGamma(pixels0[offset + 2], gammaFrame.scaleY);
                    pixels0[offset + 3] = (byte) DpiDefaults.applyGamma(pixels0[offset + 3], gammaFrame.scaleY);
                }
                offset = runningOffset + operatingBits.getStride();
            }
        }

        // The threshold is the fractional part of depth times 255, with negative fractions
        // wrapped. Depth 0.5 gives 127.5, so 128 becomes 255 and 127 becomes 0. Depth -0.25 gives
        // 191.25. A positive whole depth gives 255, turning every color byte to 0. Depth 0 gives
        // 0, so any non-zero byte becomes 255. Alpha is kept.
        if (frame0.hidden) {
            int runningOffset, offset = 0;
            float fraction = frame0.depth - (int) frame0.depth;
            float i = (fraction < 0 ? 1 + fraction : fraction) * 255;
            if (fraction == 0 && frame0.depth > 0) {
                i = 255;
            }
            modifiedFlag = true;
            for (int y = 0; y < operatingBits.getHeight(); y++) {
                runningOffset = offset;
                for (int x = 0; x < operatingBits.getWidth(); x++, offset += 4) {
                    pixels0[offset + 0] = (byte) ((pixels0[offset + 0] & 0xFF) > i ? 255 : 0);
                    pixels0[offset + 1] = (byte) ((pixels0[offset + 1] & 0xFF) > i ? 255 : 0);
                    pixels0[offset + 2] = (byte) ((pixels0[offset + 2] & 0xFF) > i ? 255 : 0);
                }
                offset = runningOffset + operatingBits.getStride();
            }
        }

        if (frame0.selected) {
            modifiedFlag = true;
            // The embedded source profile feeds a pipeline whose target is either the ICC file
            // named by frame0.label or the SWOP profile. A label that is not an absolute path to
            // an existing file throws before any pixel changes.
            Stream2 sourceProfile = IccProfiles.loadEmbeddedProfile().toStream();
            Stream2 targetProfile = null;
            if (frame0.label != null) {
                File profileFile = new File(frame0.label);
                if (!(profileFile.isFile() && profileFile.isAbsolute() && profileFile.exists())) {
                    throw new NotImplementedException2("File path is not exist or is not absolute. Color-profile's filepath must be absolute.");
                }
                // file mode 3 opens an existing file
                targetProfile = new FileStream2(frame0.label, 3);
            } else {
                targetProfile = IccProfiles.loadSwopProfile().toStream();
            }
            ColorPipeline pipeline = new ColorPipeline(sourceProfile, targetProfile);
            int runningOffset, offset = 0;
            for (int y = 0; y < operatingBits.getHeight(); y++) {
                runningOffset = offset;
                for (int x = 0; x < operatingBits.getWidth(); x++, offset += 4) {
                    // The bytes are passed as alpha, red, green, blue. The chosen ink amount
                    // becomes gray via (1 - ink/255) * 255, so full ink gives black and no ink
                    // gives white: magenta 64 gives about 191. A channel value outside 0-3 leaves
                    // ink at 0, so every pixel turns white. Alpha is kept.
                    CmykColor cmykColor = ColorConverter2.convertColor(pixels0[offset + 3] & 0xFF, pixels0[offset + 2] & 0xFF, pixels0[offset + 1] & 0xFF, pixels0[offset + 0] & 0xFF, pipeline);
                    float i = 0;
                    if (frame0.channel == 0) {
                        i = ((cmykColor.getCyan() & 0xFF) / 255f);
                    } else if (frame0.channel == 1) {
                        i = ((cmykColor.getMagenta() & 0xFF) / 255f);
                    } else if (frame0.channel == 2) {
                        i = ((cmykColor.getYellow() & 0xFF) / 255f);
                    } else if (frame0.channel == 3) {
                        i = ((cmykColor.getBlack() & 0xFF) / 255f);
                    }
                    byte d = (byte) ((1 - i) * 255);
                    pixels0[offset + 0] = d;
                    pixels0[offset + 1] = d;
                    pixels0[offset + 2] = d;
                }
                offset = runningOffset + operatingBits.getStride();
            }
        }

        int[] data = new int[4];
        // Runs only when both colors are non-empty. Each pixel is read back through readPixels and
        // compared with inclusive bounds taken from properties and extensions. A pixel inside the
        // bounds is set to all-zero bytes, which makes it fully transparent; others are left as
        // they are.
        if (!colorKeyFrame.properties.isEmpty() && !colorKeyFrame.extensions.isEmpty()) {
            int blue2 = colorKeyFrame.properties.getBlue() & 0xFF;
            int blue1 = colorKeyFrame.extensions.getBlue() & 0xFF;
            int green2 = colorKeyFrame.properties.getGreen() & 0xFF;
            int green1 = colorKeyFrame.extensions.getGreen() & 0xFF;
            int red2 = colorKeyFrame.properties.getRed() & 0xFF;
            int red1 = colorKeyFrame.extensions.getRed() & 0xFF;
            int h = operatingBits.getHeight();
            int w = operatingBits.getWidth();
            int runningOffset;
            for (int oY = 0; oY < h; oY++) {
                for (int oX = 0; oX < w; oX++) {
                    operatingBits.readPixels(oX, oY, data);
                    int red = data[0] & 0xFF;
                    int green = data[1] & 0xFF;
                    int blue = data[2] & 0xFF;
                    if (red < blue2 || red > blue1 ||
                            green < green2 || green > green1 ||
                            blue < red2 || blue > red1)
                        continue;
                    // The byte index here is y*w+x times 4, unlike the other loops, which step by
                    // the stride.
                    runningOffset = oY * w + oX;
                    pixels0[runningOffset * 4] = 0;
                    pixels0[runningOffset * 4 + 1] = 0;
                    pixels0[runningOffset * 4 + 2] = 0;
                    pixels0[runningOffset * 4 + 3] = 0;
                }
            }
            modifiedFlag = true;
        }

        if (matrixFrame.pixels != null) {
            int offset = 0, runningOffset;
            int w = operatingBits.getWidth();
            int h = operatingBits.getHeight();
            // index selects the gray handling described below, and the pixel is then pushed
            // through the chosen ImageData as a 4x5 color matrix.
            int a, r, g, b, mask = matrixFrame.index;
            int sRed, sGreen, sBlue, sAlpha;
            ImageData matrix;
            for (int y = 0; y < h; y++) {
                runningOffset = offset;
                for (int x = 0; x < w; x++) {
                    b = pixels0[offset + 0] & 0xFF;
                    g = pixels0[offset + 1] & 0xFF;
                    r = pixels0[offset + 2] & 0xFF;
                    a = pixels0[offset + 3] & 0xFF;

                    if (a < 0 || b < 0 || r < 0 || g < 0)
                        throw new ArgumentException2("a=" + a + ", r=" + r + ", g=" + g + ", b=" + b);

                    // gray pixels are skipped (mode 1) or use the gray matrix (other non-zero modes)
                    if (mask != 0 && b == g && b == r) {
                        if (mask == 1) {
                            offset += 4;
                            continue;
                        }
                        matrix = matrixFrame.mask;
                    } else {
                        matrix = matrixFrame.pixels;
                    }
                    // Each output is a weighted sum of r, g, b and a plus 255 times the offset,
                    // truncated to int. Only an alpha of exactly 0 before clamping clears the
                    // whole pixel; a negative alpha is clamped to 0 further down but keeps its
                    // color bytes.
                    sAlpha = (int) ((r * matrix.getAlphaFromRed() + g * matrix.getAlphaFromBlue() + b * matrix.getAlphaFromGreen() + a * matrix.getAlphaFromAlpha() + 255 * matrix.getAlphaOffset()));
                    if (sAlpha == 0) {
                        pixels0[offset + 0] = 0;
                        pixels0[offset + 1] = 0;
                        pixels0[offset + 2] = 0;
                        pixels0[offset + 3] = 0;
                        offset += 4;
                        continue;
                    }
                    sRed = (int) ((r * matrix.getRedFromRed() + g * matrix.getRedFromBlue() + b * matrix.getRedFromGreen() + a * matrix.getRedFromAlpha() + 255 * matrix.getRedOffset()));
                    sGreen = (int) ((r * matrix.getGreenFromRed() + g * matrix.getGreenFromBlue() + b * matrix.getGreenFromGreen() + a * matrix.getGreenFromAlpha() + 255 * matrix.getGreenOffset()));
                    sBlue = (int) ((r * matrix.getBlueFromRed() + g * matrix.getBlueFromBlue() + b * matrix.getBlueFromGreen() + a * matrix.getBlueFromAlpha() + 255 * matrix.getBlueOffset()));

                    // Clamping to 0-255 follows, so an offset of 0.5 adds 127.5 and any sum above
                    // 255 saturates rather than wrapping in the byte cast.
                    sRed = sRed > 255 ? 255 : sRed;
                    sGreen = sGreen > 255 ? 255 : sGreen;
                    sBlue = sBlue > 255 ? 255 : sBlue;
                    sAlpha = sAlpha > 255 ? 255 : sAlpha;
                    sRed = sRed < 0 ? 0 : sRed;
                    sGreen = sGreen < 0 ? 0 : sGreen;
                    sBlue = sBlue < 0 ? 0 : sBlue;
                    sAlpha = sAlpha < 0 ? 0 : sAlpha;
                    pixels0[offset + 0] = (byte) (sBlue & 0xFF);
                    pixels0[offset + 1] = (byte) (sGreen & 0xFF);
                    pixels0[offset + 2] = (byte) (sRed & 0xFF);
                    pixels0[offset + 3] = (byte) (sAlpha & 0xFF);
                    offset += 4;
                }
                offset = runningOffset + operatingBits.getStride();
            }
            modifiedFlag = true;
        }

        // When any effect ran, the holder is replaced by an id built over the edited bytes;
        // renderImage then copies those bytes into a fresh bitmap.
        if (modifiedFlag) {
            modifiedRef.value = new UniqueId(SliceKey.ofData(pixels0));
        }
    }

    /**
     * Acts only when the destination rectangle extends past the bitmap's right or bottom edge;
     * otherwise the bitmap is returned unchanged. With a null FrameSet nothing is done.
     */
    private RasterImage2 clipToCanvas(RasterImage2 bitmap, PointF2[] destPoints, RectangleF2[] destRect, FrameSet frameProperties) {
        if (frameProperties == null)
            return bitmap;

        Rectangle2D destRectSafe = RectangleF2.toRectangleFloat(destRect[0]).getBounds2D();
        if (destRectSafe.getX() + destRectSafe.getWidth() > bitmap.getWidth4() ||
                destRectSafe.getY() + destRectSafe.getHeight() > bitmap.getHeight4()) {
            // For any pageCount other than 4 the bitmap is tiled. When x exceeds the width, width
            // % x is simply the width: with width 100, x 30 gives a split of 30 and x 250 gives
            // 100. The same holds for y.
            if (frameProperties.pageCount != 4) {
                float splitWidth;
                float splitHeight;
                float w, h;

                splitWidth = destRect[0].getX() > bitmap.getWidth4() ? bitmap.getWidth4() % destRect[0].getX() : destRect[0].getX();
                splitHeight = destRect[0].getY() > bitmap.getHeight4() ? bitmap.getHeight4() % destRect[0].getY() : destRect[0].getY();

                w = bitmap.getWidth4() - splitWidth;
                h = bitmap.getHeight4() - splitHeight;
                RectangleF2 p = new RectangleF2(0, splitHeight, bitmap.getWidth4(), h);
                // The brush is built from the rows below the vertical split, with pageCount as its
                // mode. The canvas is the destination width plus the split, so cropping at the
                // split leaves exactly the destination size.
                TextureBrush textureBrush = new TextureBrush(bitmap, frameProperties.pageCount, p);

                w = destRect[0].getWidth() + splitWidth;
                h = destRect[0].getHeight();
                RasterImage2 tiled = new RasterImage2(Math.round(w), Math.round(h));
                Graphics2 graphics2 = Graphics2.create(tiled);
                graphics2.fillRect(textureBrush, 0, 0, w, h);
                bitmap = tiled.crop(new Rectangle2(Math.round(splitWidth), 0, Math.round(destRect[0].getWidth()), Math.round(destRect[0].getHeight())));
                // The rectangle becomes the whole tiled bitmap at the origin, so later mapping
                // reads all of it rather than the original offset region.
                destRect[0] = new RectangleF2(0, 0, bitmap.getWidth4(), bitmap.getHeight4());
            } else if (frameProperties.options != null) {
                Matrix2 matrix = computeTransform(destPoints, destRect[0]);
                FillOperation fillOperation = new FillOperation(destRect[0].copy());
                fillOperation.setBounds(new Rectangle2(0, 0, bitmap.getWidth4(), bitmap.getHeight4()));
                fillOperation.setMatrix(matrix);
                graphics.fillWithBrush(new SolidBrush2(frameProperties.options), fillOperation);
            }
        }
        return bitmap;
    }
    
    /**
     * The clip is read under the base transform. The parallelogram is mapped by the graphics
     * matrix and, when a clip exists, by the saved transform before intersecting with that clip;
     * without a clip the graphics matrix alone is applied. The saved transform is restored before
     * returning.
     */
    private Area buildDestArea(PointF2[] destPoints) {
        AffineTransform vt = graphics.getNativeGraphics().getTransform();
        AffineTransform t = DpiDefaults.getBaseTransform(graphics);
        graphics.getNativeGraphics().setTransform(t);
        Shape clip = graphics.getNativeGraphics().getClip();
        Area area = new Area(buildTrianglePath(destPoints));
        area = area.createTransformedArea(graphics.getMatrix().getTransform());
        if (clip != null) {
            area = area.createTransformedArea(vt);
            area.intersect(new Area(clip));
        }
        graphics.getNativeGraphics().setTransform(vt);
        return area;
    }

    /**
     * Builds a closed parallelogram whose fourth corner is p1 + p2 - p0. Corners (0,0), (10,0),
     * (0,5) give (10,5). Visiting p0, p1, the fourth corner and then p2 keeps the outline from
     * crossing itself.
     */
    private GeneralPath buildTrianglePath(PointF2[] rawPoints) {
        PointF2 d = new PointF2(rawPoints[1].getX() + rawPoints[2].getX() - rawPoints[0].getX(),
                rawPoints[1].getY() + rawPoints[2].getY() - rawPoints[0].getY());
        Area area = new Area();
        GeneralPath path = new GeneralPath();
        path.moveTo(rawPoints[0].getX(), rawPoints[0].getY());
        path.lineTo(rawPoints[1].getX(), rawPoints[1].getY());
        path.lineTo(d.getX(), d.getY());
        path.lineTo(rawPoints[2].getX(), rawPoints[2].getY());
        path.closePath();
        return path;
    }

    /**
     * Identity matrices are returned as they are. Otherwise the mapping is shifted by minus half
     * the summed scale and shear terms on each axis (-1 for a plain scale of 2). The three mapped
     * image corners are then moved by 0.5 device pixel, and a new matrix is rebuilt from the image
     * rectangle to those corners.
     */
    private static Matrix2 fitTransform(ImageBase image, Matrix2 matrix, boolean centerX, boolean centerY) {
        if (matrix.isIdentity())
            return matrix;
        if (centerX || centerY) {
            matrix.translate2(
                    centerX ? (-(float) (matrix.getTransform().getScaleX() + matrix.getTransform().getShearX())) / 2 : 0,
                    centerY ? (-(float) (matrix.getTransform().getScaleY() + matrix.getTransform().getShearY())) / 2 : 0,
                    1);
        }
        PointF2[] points = {
                new PointF2(0, 0),
                new PointF2(image.getWidth4(), 0),
                new PointF2(0, image.getHeight4())
        };
        matrix.transformFloatPoints(points);
        for (int i = 0; i < points.length; i++) {
            points[i].setX(points[i].getX() + 0.5f);
            points[i].setY(points[i].getY() + 0.5f);
        }
        matrix = new Matrix2(RectangleF2.fromSpec(new Rectangle2(0, 0, image.getWidth4(), image.getHeight4())), points);
        return matrix;
    }

    /**
     * Maps the point, takes the ceiling in device space and maps back, giving the shift needed in
     * the point's own space. With a translation of 0.3, x=5 maps to 5.3, rounds up to 6 and maps
     * back to 5.7, so the offset is 0.7. Points already on whole pixels get 0.
     */
    private float[] transformPoint(float x, float y, Matrix2 matrix) {
        float newX = 0;
        float newY = 0;
        Matrix2 m = matrix.copy();
        float dx = 0;
        float dy = 0;
        PointF2[] result = {
                new PointF2(x, y),
        };
        m.transformFloatPoints(result);
        float px = result[0].getX(), py = result[0].getY();
        px = (float) Math.ceil(px);
        py = (float) Math.ceil(py);
        result = new PointF2[] {
                new PointF2(px, py),
        };
        m.invert();
        m.transformFloatPoints(result);
        newX = result[0].getX();
        newY = result[0].getY();
        dx += newX - x;
        dy += newY - y;
        return new float[] { dx, dy };
    }
    
    /**
     * Converts a device offset from the graphics scale-factor unit into pixels at the default DPI,
     * and multiplies by the page scale when the scale factor is not 1, undoing drawImageScaled's
     * division. Images below the default DPI shrink the offset in proportion; at half the default
     * DPI it halves.
     */
    private float[] offsetPoint(float dx, float dy, ImageBase image) {
        float ndx = 0;
        float ndy = 0;
        float scaleX = (float) DpiDefaults.convertDpi(
                graphics.getScaleFactor(), 2, dx, graphics.getResolutionX(),
                DpiDefaults.getDpiDefaultX());
        float scaleY = (float) DpiDefaults.convertDpi(
                graphics.getScaleFactor(), 2, dy, graphics.getResolutionY(),
                DpiDefaults.getDpiDefaultY());
        ndx += scaleX;
        ndy += scaleY;
        if (graphics.getScaleFactor() != 1) {
            ndx *= graphics.getPageScale();
            ndy *= graphics.getPageScale();
        }
        // Scale down when the image resolution is below the default resolution
        if (image.getDpiX() < DpiDefaults.getDpiDefaultX()) {
            ndx *= image.getDpiX() / DpiDefaults.getDpiDefaultX();
        }
        if (image.getDpiY() < DpiDefaults.getDpiDefaultX()) {
            ndy *= image.getDpiY() / DpiDefaults.getDpiDefaultX();
        }
        return new float[] { ndx, ndy };
    }

    /**
     * Metafiles and graphics without rotated text pass through unchanged. For the other
     * interpolation modes the image is copied at the origin onto a canvas one pixel wider and
     * taller, which leaves an extra empty column and row at the right and bottom.
     */
    private ImageBase prepareSource(ImageBase image) {
        if (image instanceof MetafileImage || !graphics.isTextRotated())
            return image;
        int mode = graphics.getInterpolation();
        // modes 2, 7 and 6 are the high-quality interpolation modes
        if (mode != 2 && mode != 7 && mode != 6) {
            RasterImage2 newImage = new RasterImage2(image.getWidth4() + 1, image.getHeight4() + 1);
            Graphics2 temp = Graphics2.create(newImage);
            temp.getNativeGraphics().drawImage(image.getCurrentFrame().getImage(), new AffineTransform(), null);
            temp.run2();
            return newImage;
        }
        return image;
    }
    
    /**
     * Only raster images drawn with a high-quality mode, and shrunk on both axes, are resampled.
     * Enlargement, or shrinking on a single axis, keeps the original image.
     */
    private ImageBase rasterizeSource(ImageBase image, Matrix2 matrix) {
        if (!(image instanceof RasterImage2)) {
            return image;
        }
        int mode = graphics.getInterpolation();
        if (mode != 2 && mode != 7 && mode != 6) {
            return image;
        }
        float[] scales = measureScale(image, matrix);
        if (scales[0] < 1 && scales[1] < 1) {
            return resampleImage((RasterImage2) image, graphics.getInterpolation(), matrix);
        }
        return image;
    }

    /**
     * Scale is the length of the transformed top and side edges divided by the image width and
     * height. A 200x100 image drawn at half size gives edges of 100 and 50, so both scales are
     * 0.5.
     */
    private float[] measureScale(ImageBase image, Matrix2 matrix) {
        VectorPath path = new VectorPath();
        path.addRect(new Rectangle2(0, 0, image.getWidth4(), image.getHeight4()));
        path.transform(matrix);
        PointF2[] points = path.getPoints();
        float sx = (float) LayoutMath.distance(points[0], points[1]);
        float sy = (float) LayoutMath.distance(points[1], points[2]);
        sx /= image.getWidth4();
        sy /= image.getHeight4();
        return new float[] { sx, sy };
    }

    /**
     * Selects the area-averaging smoother only for modes 2, 7 and 6; any other mode returns the
     * input, though rasterizeSource already filters to those modes. The smoother gets the device
     * matrix so it can work out the target size.
     */
    private RasterImage2 resampleImage(RasterImage2 image, int mode, Matrix2 matrix) {
        ImageSmoother.SmootherAlgorithm algorithm = null;
        if (mode == 2 || mode == 7 || mode == 6) {
            algorithm = ImageSmoother.SmootherAlgorithm.ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER;
        }
        if (algorithm == null) {
            return image;
        }
        ImageSmoother scaler = new ImageSmoother();
        image = scaler.smooth(image, matrix, algorithm);
        return image;
    }
}
